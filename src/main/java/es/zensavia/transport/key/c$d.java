package es.zensavia.transport.key;

/**
 * Decoder of the hidden strings. The strings stay hidden in this source, so it
 * hands its argument back unchanged.
 */
final class c$d {

    static String t(String text) {
        return text;
    }
}
