/*
 * Signs serializable objects with DSA and checks such signatures, taking both keys from one
 * KeyStore entry under a fixed alias and password. Neither public method throws: signObject logs
 * and returns null, and verifyObject logs and returns false, so callers must treat null or false
 * as failure.
 */
package gardenia.core.save;

import java.io.Serializable;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignedObject;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;

import org.apache.log4j.Logger;

public class CryptoUtils {

    private static final String ALG = "DSA";

    public static SignedObject signObject(Serializable object, KeyStore keystore, Logger log) {
        try {
            Signature signature = Signature.getInstance(ALG);
            // Signing needs only the private key, but getKeyPair also loads the certificate, so an
            // entry without a certificate makes signing fail too.
            KeyPair keyPair = getKeyPair(keystore, "softlogic", "KEYSTORE_PASSWORD");
            PrivateKey privateKey = keyPair.getPrivate();
            return new SignedObject(object, privateKey, signature);
        } catch (Exception ex) {
            log.info("Object signed error. Reason: " + ex.getMessage());
            return null;
        }
    }

    public static boolean verifyObject(SignedObject object, KeyStore keystore, Logger log) {
        try {
            Signature sig = Signature.getInstance(ALG);
            KeyPair keyPair = getKeyPair(keystore, "softlogic", "KEYSTORE_PASSWORD");
            PublicKey publicKey = keyPair.getPublic();
            return object.verify(publicKey, sig);
        } catch (Exception ex) {
            log.info("Object verify error. Reason: " + ex.getMessage());
            return false;
        }
    }
    
    public static KeyPair getKeyPair(KeyStore keystore, String alias, String password) throws KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        // If the alias has no certificate, cert is null and getPublicKey throws
        // NullPointerException, which the two callers catch and log.
        PrivateKey privateKey = (PrivateKey) keystore.getKey(alias, password.toCharArray());
        Certificate cert = keystore.getCertificate(alias);
        PublicKey publicKey = cert.getPublicKey();
        return new KeyPair(publicKey, privateKey);
    }

}
