/*
 * Answers the TLS stack's key queries from the holder and reads the alias anew on each call, so a
 * changed alias takes effect on the next lookup. Chain and key lookups return the holder's values
 * only for exactly that alias. While the holder's alias is null, no client alias is offered.
 */
package es.zensavia.transport.key;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * Key manager for TLS client authentication: presents the key and certificate chain
 * that its holder loaded from the token, under the holder's alias. No server side.
 */
class a implements X509KeyManager {

    private final b holder;

    a(b holder) {
        this.holder = holder;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        String alias = holder.getAlias();
        return alias == null ? null : new String[]{alias};
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        return holder.getAlias();
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        return isHolderAlias(alias) ? holder.getCertificateChain() : null;
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return isHolderAlias(alias) ? holder.getPrivateKey() : null;
    }

    /**
     * A null argument never matches, even when the holder's alias is also null, so the chain and
     * key getters then return null.
     */
    private boolean isHolderAlias(String alias) {
        return alias != null && alias.equals(holder.getAlias());
    }
}
