/*
 * Computes the short app hashes that SMS Retriever needs. For each signing certificate of this
 * package, it hashes the package name and the certificate text together and keeps an 11-character
 * Base64 prefix. Login sends the first of these hashes with its login request.
 */
package com.norvavio.vipin.villagemarket;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/** The app's SMS Retriever hashes: SHA-256 of "package signature", first 9 bytes, Base64, first 11 characters. */
public class AppSignatureHashHelper extends ContextWrapper {

    public AppSignatureHashHelper(Context context) {
        super(context);
    }

    /**
     * Returns one hash for each signature the package manager reports. If the package lookup or
     * SHA-256 fails, it logs the error and returns what it has collected so far, which is empty
     * when getPackageInfo itself throws.
     */
    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appSignatures = new ArrayList<>();
        try {
            String packageName = getPackageName();
            Signature[] signatures = getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                appSignatures.add(hash(packageName, signature.toCharsString()));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            Log.e("AppSignatureHashHelper", "No app signature", e);
        }
        return appSignatures;
    }

    private static String hash(String packageName, String signature) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
        // SHA-256 gives 32 bytes. Nine of them Base64-encode to exactly 12 characters with no
        // padding, and the substring below keeps 11 of those.
        byte[] hashSignature = Arrays.copyOfRange(messageDigest.digest(), 0, 9);
        return Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
    }
}
