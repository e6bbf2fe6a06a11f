/*
 * Builds the app's two OkHttp clients, which share one SSL socket factory that presents a client
 * certificate from a PKCS12 keystore. On first use, createSslSocketFactory copies the keystore
 * from the app assets into the files directory through getSync, which XORs every byte with
 * getXorKey, and later runs load the copied file. Subclasses supply the asset name and password by
 * overriding getKeystoreFileName and getKeystorePassword. The constructor calls these overrides
 * before a subclass's constructor body runs, so they must not depend on that subclass's own
 * fields.
 */
package com.galsaza.utils.callback;

import com.galsaza.app.WAApplication;
import com.galsaza.utils.callback.interceptor.RequestLogInterceptor;
import com.galsaza.utils.callback.interceptor.ResponseLogInterceptor;

import config.FeatureFlags;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class ApiHttpClient extends HttpClient2 {
    public ApiHttpClient() {
        SSLSocketFactory sslSocketFactory = createSslSocketFactory();

        // The long client allows 30 s to read, 10 s to write and 15 s to connect, for slow calls.
        OkHttpClient.Builder longtimeBuilder = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS) // 设置读取超时时间
                .writeTimeout(10, TimeUnit.SECONDS) // 设置写的超时时间
                .connectTimeout(15, TimeUnit.SECONDS) // 设置连接超时时间
                .sslSocketFactory(sslSocketFactory);
        // The short client allows 5 s for each phase and uses the same socket factory, so both
        // present the same client certificate.
        OkHttpClient.Builder shortClientBuilder = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS) // 设置读取超时时间
                .writeTimeout(5, TimeUnit.SECONDS) // 设置写的超时时间
                .connectTimeout(5, TimeUnit.SECONDS) // 设置连接超时时间
                .sslSocketFactory(sslSocketFactory);
        // Only the long client gets logging and retry interceptors; the short client is built
        // without them whatever the flag says.
        if (FeatureFlags.enableHttpInterceptors) {
            longtimeBuilder.addInterceptor(new RequestLogInterceptor())
                    .addInterceptor(new ResponseLogInterceptor())
                    .addInterceptor(new RetryInterceptor(2));
        }
        longTimeoutClient = longtimeBuilder.build();
        shortTimeoutClient = shortClientBuilder.build();
    }

    /**
     * Copies the keystore asset to the given path, XOR-decoding each byte.
     */
    protected boolean getSync(String path) {
        // Both streams start as null so the catch block can tell which ones were opened before a
        // failure.
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = WAApplication.appResources.getAssets().open(getKeystoreFileName());
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            // 输出保存路径
            outputStream = new FileOutputStream(path);
            // Copies one byte at a time and XORs it with the key; with key 2, an asset byte 0x30
            // is written as 0x32. XOR undoes itself, so applying the same key again restores the
            // original.
            int temp = inputStream.read();
            while (temp != -1) {
                outputStream.write(temp ^ getXorKey());
                temp = inputStream.read();
            }
            inputStream.close();
            outputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            new File(path).delete();
            return false;
        }
    }

    /**
     * Swallows close errors so cleanup after a failed copy cannot throw a second exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    protected SSLSocketFactory createSslSocketFactory() {
        // This call is outside both try blocks, so an exception from getKeystorePassword leaves
        // this method and the constructor instead of producing null.
        String password = getKeystorePassword();
        try {
            try {
                // 文件的完整路径
                String absPath = WAApplication.instance.getFilesDir().getAbsolutePath() + File.separator + getKeystoreFileName();
                File file = new File(absPath);
                FileInputStream inputStream;
                // The asset is decoded only when the file is missing. If getSync fails it returns
                // false, the file is gone, and the FileInputStream below throws an IOException
                // that the catch turns into a null result.
                if (!file.exists()) {
                    getSync(absPath);
                    inputStream = new FileInputStream(file);
                } else {
                    inputStream = new FileInputStream(file);
                }

                KeyStore ksClient;
                try {
                    // The same password opens the keystore here and recovers the private key at
                    // kmf.init, so both must match.
                    ksClient = KeyStore.getInstance("PKCS12");
                    ksClient.load(inputStream, password.toCharArray());
                } finally {
                    // The finally block closes the file even when load throws, such as for a wrong
                    // password.
                    inputStream.close();
                }
                // 创建并初始化一个KeyManagerFactory，并使用它来获取客户证书
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
                kmf.init(ksClient, password.toCharArray());

                // 创建和初始化一个SSLContext，它使用我们的KeyManagerFactory产生的密钥管理器
                SSLContext context = SSLContext.getInstance("TLS");
                // The key managers supply this client's certificate, and server certificates are
                // checked by TrustAllManager in place of the platform's default trust managers.
                context.init(kmf.getKeyManagers(), new X509TrustManager[]{new TrustAllManager()}, new SecureRandom());

                return context.getSocketFactory();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Fixed at 2 and final, so subclasses cannot change how the asset is decoded.
     */
    protected final int getXorKey() {
        return 2;
    }

    /**
     * Subclasses must override this; the base version throws.
     */
    protected String getKeystoreFileName() {
        throw new NullPointerException();
    }

    protected String getKeystorePassword() {
        throw new NullPointerException();
    }
}
