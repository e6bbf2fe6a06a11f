package com.sdk.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.sdk.base.ResourceIds;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {

    public static void showToast(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String encrypt(String text, String key, Context context) {
        try {
            byte[] clear = text.getBytes();
            //根据密码的明文长度增加补位，保证是块的大小的整数倍，防止解码的时候数据异常
            int fillLen = 0;
            if (clear.length % 16 != 0) {
                fillLen = 16 - clear.length % 16;
            }
            byte[] clearFix = new byte[clear.length + fillLen];
            System.arraycopy(clear, 0, clearFix, 0, clear.length);
            Cipher cipher = Cipher.getInstance(context.getString(ResourceIds.lpms_transformation));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), context.getString(ResourceIds.lpms_algorithm));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, buildIv(context));
            byte[] encrypted = cipher.doFinal(clearFix);
            return Base64.encodeToString(encrypted, Base64.DEFAULT).replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 仅在密钥可用时解密，否则原样返回
     */
    public static String decryptIfValid(String password, String text, Context context) {
        return (password == null || password.length() < 16 || TextUtils.isEmpty(text)) ? text : decrypt(text, password.substring(0, 16), context);
    }

    public static String encryptIfValid(String password, String text, Context context) {
        return (password == null || password.length() < 16 || TextUtils.isEmpty(text)) ? text : encrypt(text, password.substring(0, 16), context);
    }

    /**
     * 充分的利用log去显示长字符串
     */
    public static void logLong(String tag, String msg) {
        int segmentSize = 2 * 1000 + 1;
        segmentSize = segmentSize - tag.length();
        if (msg.length() > segmentSize) {
            while (true) {
                if (msg.length() > segmentSize) {
                    AppLog.d(tag, msg.substring(0, segmentSize));
                    msg = msg.substring(segmentSize);
                } else {
                    break;
                }
            }
        }
        AppLog.d(tag, msg);//打印剩余日志
    }

    private static IvParameterSpec buildIv(Context context) {
        String ivStr = context.getString(ResourceIds.lpms_ivparameterspec);
        if (ivStr != null) {
            byte[] data = new byte[ivStr.length()];
            char[] charArray = ivStr.toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                String ivChar = String.valueOf(charArray[i]);
                byte ivByte = Byte.parseByte(ivChar);
                data[i] = ivByte;
            }
            return new IvParameterSpec(data);
        }
        return null;
    }

    public static String decrypt(String text, String key, Context context) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), context.getString(ResourceIds.lpms_algorithm));
            Cipher cipher = Cipher.getInstance(context.getString(ResourceIds.lpms_transformation));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, buildIv(context));
            byte[] encrypted1 = Base64.decode(text, Base64.DEFAULT);
            byte[] original = cipher.doFinal(encrypted1);
            return new String(original, "UTF-8").replace("\u0000", "");
        } catch (Exception ex) {
            return null;
        }
    }
}
