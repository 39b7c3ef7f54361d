/*
 * Encrypts and decrypts byte arrays with ARC4 from the Bouncy Castle provider; because ARC4 XORs
 * the data with a key-derived stream, both methods run the same steps and differ only in the
 * cipher mode.
 */
package security.keys.util;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Arc4Cipher {
   public static byte[] encrypt(byte[] key, byte[] srcBytes) throws Exception {  
       // addProvider skips a provider that is already installed, so repeat calls add nothing; the
       // "BC" lookup below needs it present.
       Security.addProvider(new BouncyCastleProvider());  
       Key deskey = new SecretKeySpec(key, "ARC4");  
       Cipher cipher = Cipher.getInstance("ARC4", "BC");  
       byte[] enc = new byte[srcBytes.length];  
       cipher.init(Cipher.ENCRYPT_MODE, deskey);  
       // A stream cipher emits one output byte per input byte, so update fills enc and doFinal at
       // offset curr writes nothing past it.
       int curr = cipher.update(srcBytes, 0, srcBytes.length, enc, 0);  
       cipher.doFinal(enc, curr);  
       return enc;  
   }  
    
   public static byte[] decrypt(byte[] key, byte[] destBytes) throws Exception {  
    	Security.addProvider(new BouncyCastleProvider());  
	   Key deskey = new SecretKeySpec(key, "ARC4");  
	   Cipher cipher = Cipher.getInstance("ARC4", "BC");  
	   byte[] dec = new byte[destBytes.length];  
	   cipher.init(Cipher.DECRYPT_MODE, deskey);  
	   int curr = cipher.update(destBytes, 0, destBytes.length, dec, 0);  
	   cipher.doFinal(dec, curr);  
	   return dec;  
    }  
}
