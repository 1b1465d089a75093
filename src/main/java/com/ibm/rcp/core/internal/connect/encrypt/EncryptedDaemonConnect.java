/*
 * Wraps a socket's streams in cipher streams keyed from the SidModel key. Class initialisation
 * registers the named JCE provider by reflection if it is absent. It then picks the first key
 * factory available among TripleDES, DESede and DES. Any setup failure is recorded in static state
 * that makes the constructor throw. Each instance derives one SecretKey on first use and shares it
 * across both directions. Each stream request builds a fresh Cipher, so the output and input
 * ciphers keep independent state.
 */
package com.ibm.rcp.core.internal.connect.encrypt;

import com.ibm.rcp.core.internal.connect.DaemonConnect;
import com.ibm.rcp.core.internal.launcher.Logging;
import com.ibm.rcp.core.internal.launcher.Messages;
import com.ibm.rcp.core.internal.sid.SidModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

public class EncryptedDaemonConnect extends DaemonConnect
{

	/**
	 * copyright statement
	 */
	static String copyright ()
	{
		return "\n\nLicensed Materials - Property of Example Vendor\nPackage: com.ibm.rcp.core.launcher\n\u00a9 Copyright Example Vendor 2003, 2008. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	}

	private static final String TRIPLE_DES = "TripleDES";

	private static final String DES_EDE = "DESede";

	private static final String DES = "DES";

	private static final String[] algorithms =
	{TRIPLE_DES, DES_EDE, DES};

	private static final String CIPHER_PROVIDER_NAME = "IBMJCE";

	private static final String CIPHER_PROVIDER_CLASS = "com.ibm.crypto.provider.IBMJCE";

	private static String algorithm = null;

	private static SecretKeyFactory keyFactory = null;

	private final static String CLAZZ_NAME = EncryptedDaemonConnect.class.getName();

	private final static String PKG = EncryptedDaemonConnect.class.getPackage().getName();

	private static Logger _logger = Logging.getLogger(PKG);

	/**
	 * Starts true and becomes false only when provider registration fails or no algorithm is
	 * found. The constructor checks it on every instantiation.
	 */
	private static boolean bProviderInitialized = true;

	/**
	 * Text of the static-setup failures, used as the constructor's IOException message. It stays
	 * null when provider registration succeeded.
	 */
	private static String staticE;

	private SecretKey secretKey = null;

	static
	{
		try
		{
			// The provider is added only if none is registered under that name, so loading this
			// class repeatedly does not register it twice.
			if (Security.getProvider(CIPHER_PROVIDER_NAME) == null)
			{
				Security.addProvider((Provider) Class.forName(CIPHER_PROVIDER_CLASS).newInstance());
			}
		}
		catch (Exception e)
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "<init>", "warn.stacktrace", e);
			}

			bProviderInitialized = false;
			staticE = e.toString();
		}

		/*
		 * Use the first available algorithm of the list, so the algorithms
		 * are kept in order of preference.
		 */
		for (int i = 0; keyFactory == null && i < algorithms.length; i++)
		{
			try
			{
				// algorithm is assigned only after getInstance succeeds, and a non-null keyFactory
				// ends the loop. For example, if TripleDES is missing but DESede exists, algorithm
				// becomes "DESede" and DES is never tried.
				keyFactory = SecretKeyFactory.getInstance(algorithms[i]);
				algorithm = algorithms[i];
			}
			catch (NoSuchAlgorithmException e)
			{
				if (_logger.isLoggable(Level.FINEST))
				{
					_logger.finest("Caught NoSuchAlgorithmException " + e);
					staticE = staticE + e.toString();
				}
			}
		}
		// No factory was found for any of the three names, so every later construction will throw.
		if (algorithm == null || algorithm.equals(""))
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "<init>", "err.no.suitable.algorithm");
				Messages.getString("err.no.suitable.algorithm");
			}
			bProviderInitialized = false;
		}
		else if (algorithm.equals(DES))
		{
			// DES is still used; falling back to it only produces a warning.
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "<init>", "warn.using.des");
			}
		}
	}

	/**
	 * EncryptedDaemonConnect
	 * 
	 * @param socket
	 * @param sidModel
	 * @throws Exception
	 */
	public EncryptedDaemonConnect(Socket socket, SidModel sidModel) throws Exception
	{
		super(socket, sidModel);
	
		// Registration failure blocks construction even when a key factory was found through
		// another provider. A constructed instance therefore always has algorithm set to one of
		// the three names.
		if (!bProviderInitialized)
			throw new IOException(staticE);
	}

	/**
	 * Returns the algorithm the daemon and launcher will use to communicate
	 * with each other.
	 */
	private static String getAlgorithm ()
	{
		return algorithm;
	}

	/**
	 * Returns the SecretKeyFactory for this cipher
	 */
	private static SecretKeyFactory getSecretKeyFactory ()
	{
		return keyFactory;
	}

	/**
	 * Creates a KeySpec based on the SidModel and the appropriate cipher
	 * algorithm
	 * 
	 * @return KeySpec
	 * @throws InvalidKeyException
	 */
	private KeySpec createKeySpec () throws InvalidKeyException
	{
		KeySpec keySpec = null;

		// TripleDES and DESede both take a DESede spec, which reads the first 24 bytes of the key.
		// DES reads the first 8 bytes. A shorter key makes the spec constructor throw
		// InvalidKeyException, which the stream getters log.
		if (getAlgorithm().equals(TRIPLE_DES))
		{
			keySpec = new DESedeKeySpec(getSidModel().getKey());
		}
		else if (getAlgorithm().equals(DES_EDE))
		{
			keySpec = new DESedeKeySpec(getSidModel().getKey());
		}
		else if (getAlgorithm().equals(DES))
		{
			keySpec = new DESKeySpec(getSidModel().getKey());
		}
		return keySpec;
	}

	/**
	 * Returns the secret key for the SID. It is created if one hasn't been
	 * created yet, and the same one will be returned for the life of the
	 * EncryptedDaemonConnect object. This method isn't thread safe so the user
	 * should do the synchronization of instantiation themself.
	 * 
	 * @throws InvalidKeySpecException
	 * @throws InvalidKeyException
	 */
	private SecretKey getSecretKey () throws InvalidKeyException, InvalidKeySpecException
	{
		// The key bytes are read from the SidModel only on the first call. A later change to the
		// model's key does not affect this instance.
		if (secretKey == null)
		{
			secretKey = getSecretKeyFactory().generateSecret(createKeySpec());
		}
		
		return secretKey;
	}

	/**
	 * Returns an OutputStream object associated with the socket
	 * 
	 * @return OutputStream
	 */
	@Override
	public OutputStream getOutputStream ()
	{
		OutputStream cos = null;
		OutputStream os = null;
		try
		{
			// A missing socket or key yields null without any exception or log.
			if (getSocket() != null && getSidModel().getKey() != null)
			{
				os = getSocket().getOutputStream();

				SecretKey secretKey = getSecretKey();
				// Getting a new Cipher per call keeps the encrypting state separate from the
				// decrypting state created in getInputStream.
				Cipher cipher = Cipher.getInstance(getAlgorithm());
				cipher.init(Cipher.ENCRYPT_MODE, secretKey);
				// Block ciphers buffer partial blocks, so the last padded block is written only
				// when this stream is closed.
				cos = new CipherOutputStream(os, cipher);
			}
		}
		catch (IOException e)
		{
			// Every handled failure below logs the same message key and falls through to return
			// null.
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "getOutputStream", "warn.socketexception", e);
			}
		}
		catch (InvalidKeyException e)
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "getOutputStream", "warn.socketexception", e);
			}
		}
		catch (InvalidKeySpecException e)
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "getOutputStream", "warn.socketexception", e);
			}
		}
		catch (NoSuchAlgorithmException e)
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "getOutputStream", "warn.socketexception", e);
			}
		}
		catch (NoSuchPaddingException e)
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "getOutputStream", "warn.socketexception", e);
			}
		}

		return cos;

	}

	/**
	 * Returns an InputStream object associated with the socket
	 * 
	 * @return InputStream
	 */
	@Override
	public InputStream getInputStream ()
	{
		InputStream cos = null;
		InputStream is = null;
		try
		{
			// Has the same preconditions as getOutputStream: both the socket and the key must be
			// present.
			if (getSocket() != null && getSidModel().getKey() != null)
			{
				is = getSocket().getInputStream();

				SecretKey secretKey = getSecretKey();
				Cipher cipher = Cipher.getInstance(getAlgorithm());
				// Uses the same algorithm and key as the peer's encrypting side, so the bytes
				// written by a matching getOutputStream can be read back.
				cipher.init(Cipher.DECRYPT_MODE, secretKey);
				cos = new CipherInputStream(is, cipher);
			}
		}
		catch (IOException e)
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "getInputStream", "warn.socketexception", e);
			}
		}
		catch (InvalidKeyException e)
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "getInputStream", "warn.socketexception", e);
			}
		}
		catch (InvalidKeySpecException e)
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "getInputStream", "warn.socketexception", e);
			}
		}
		catch (NoSuchAlgorithmException e)
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "getInputStream", "warn.socketexception", e);
			}
		}
		catch (NoSuchPaddingException e)
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "getInputStream", "warn.socketexception", e);
			}
		}
		// Null when a precondition is missing or any cipher setup step failed.
		return cos;

	}

}
