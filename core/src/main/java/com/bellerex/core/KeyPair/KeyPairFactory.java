/*
 * Loads an RSA key pair from a JKS keystore on the classpath, publishes it as a Spring bean, and
 * decrypts Base64 RSA text with its private key. keyPair() opens the store named by ConfigItem
 * with the store password. It then reads the private entry under the alias with the key password,
 * stores the pair in the keyPair field and returns it. keyPairDecode reads the private key from
 * that field. main encrypts a fixed sample with the public key and prints it as Base64, the same
 * form keyPairDecode takes.
 */
package com.bellerex.core.KeyPair;

import com.bellerex.core.config.item.domain.ConfigItem;
import com.bellerex.core.logger.LoggerBox;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.apache.tomcat.util.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;

@Configuration("com.bellerex.core.KeyPair")
public class KeyPairFactory {

    @Autowired
    private ConfigItem config;
    @Autowired
    private KeyPair keyPair;


    @Bean("com.bellerex.core.KeyPair.KeyPairFactory")
    public KeyPair keyPair() {
        try {
            //获取密钥对
            KeyStore keyStore = KeyStore.getInstance("jks");

            try (InputStream keystoreStream = new ClassPathResource(config.getKeytool_keystore()).getInputStream()) {
                keyStore.load(keystoreStream, config.getKeytool_storepass().toCharArray());
            }
            RSAPrivateCrtKey key = (RSAPrivateCrtKey) keyStore.getKey(config.getKeytool_alias(), config.getKeytool_keypass().toCharArray());
            // Only the private entry is read from the store; the public key is rebuilt from that
            // CRT key's modulus and public exponent.
            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent());
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(rsaPublicKeySpec);
            keyPair = new KeyPair(publicKey, key);
        } catch (Exception e) {
            LoggerBox.EXCEPTION_LOGGER.record("获取秘钥出错", e);
            // Any failure still yields a bean, but both of its keys are null.
            return new KeyPair(null, null);
        }
        return keyPair;
    }

    public String keyPairDecode(String encodeData) {
        //获取私钥
        try {
            //解码加密数据
            RSAPrivateKey key = (RSAPrivateKey) keyPair.getPrivate();
            byte[] encodeBytes = Base64.decodeBase64(encodeData.getBytes("UTF-8"));
            //密码解析
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decryptBody = cipher.doFinal(encodeBytes);
            return new String(decryptBody, "UTF-8");
        } catch (Exception e) {
            LoggerBox.EXCEPTION_LOGGER.record("密码解析失败", e);
        }
        // Reached only after a logged failure; callers cannot tell it apart from a decrypted text
        // that is empty.
        return "";
    }

    public static void main(String[] args) {
        try {
            // encode
            KeyStore keyStore = KeyStore.getInstance("jks");
            try (InputStream keystoreStream = new ClassPathResource("jwt.jks").getInputStream()) {
                keyStore.load(keystoreStream, "KEYSTORE_PASSWORD".toCharArray());
            }
            RSAPrivateCrtKey key = (RSAPrivateCrtKey) keyStore.getKey("jwt", "KEYSTORE_PASSWORD".toCharArray());
            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent());
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(rsaPublicKeySpec);
            String rawText = "test:aabbcc";
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encryptBody = cipher.doFinal(rawText.getBytes("UTF-8"));
            String encodeText = Base64.encodeBase64String(encryptBody);
            System.out.println(encodeText);
        } catch (Exception e) {
            LoggerBox.EXCEPTION_LOGGER.record("获取秘钥出错", e);
        }
    }
}
