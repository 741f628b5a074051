package es.zensavia.transport.key;

/**
 * Decoder of the hidden strings. The strings stay hidden in this source, so it
 * hands its argument back unchanged.
 */
final class b$f {

    static String F(String text) {
        return text;
    }
}
