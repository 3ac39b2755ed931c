/*
 * Sends signed HTTP requests through one lazily built OkHttp client and a five-thread pool, both
 * held in static fields and created together on first use. Each doPost, doPut and doGet gets the
 * client on the calling thread, then hands request building and enqueueing to the pool, so OkHttp
 * delivers results on its own threads, either to the given Callback or to a CommonJsonCallback
 * wrapping a ResposeDataHandle. TLS server checks go through TrustCerts, which accepts a chain
 * trusted either by the platform store or by roots loaded from the asset root.crt, then checks the
 * chain's links. Requests tagged with TAG can be cancelled by shutdownNow, which then stops the
 * pool and clears both fields.
 */
package com.lenovo.hybridworkspace.okhttp;

import android.content.Context;
import android.net.Uri;

import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.GlobalConstants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 基于 http 的通讯客户端
 */
public class CommonHttpClient {
	private static final String TAG = "CommonHttpClient";

    /**
     * Null until the first getInstance, and null again after shutdownNow; the next request then
     * builds a new client and a new pool.
     */
    private static OkHttpClient okHttpClient;
    private static ExecutorService fixedThreadPool;

    /**
     * Double-checked creation under the class lock, so concurrent first callers build only one
     * client. The pool is assigned in the same block, so a caller coming through here finds it
     * set.
     */
    private static OkHttpClient getInstance(Context context) {
        if (null == okHttpClient) {
            synchronized (CommonHttpClient.class) {
                if (null == okHttpClient) {
                    // The five threads only build requests and call enqueue; the network work
                    // itself runs on OkHttp's dispatcher.
                    fixedThreadPool = Executors.newFixedThreadPool(5);
                    SSLContext sslContext = CusSSLContext.create(context);
                    // Two separate TrustCerts objects are made here, one inside the SSLContext and
                    // one passed to the builder, and each reads root.crt on its own. Connect is
                    // capped at 10 s, read and write at 20 s each, and the whole call at 60 s.
                    okHttpClient = new OkHttpClient.Builder()
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .callTimeout(60, TimeUnit.SECONDS)
                            .addInterceptor(new CancelableRequestInterceptor())
                            .sslSocketFactory(sslContext.getSocketFactory(), new TrustCerts(context))
                            .build();
                }
            }
        }

        return okHttpClient;
    }

    /**
     * 配置 SSLContext
     */
	public static class CusSSLContext {
		/**
		 * Returns a TLS context whose only trust manager is a new TrustCerts. Any failure,
		 * including the RuntimeException that TrustCerts throws, is printed and null is returned.
		 */
		public static SSLContext create(Context context) {
			try {
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, new TrustManager[]{new TrustCerts(context)}, new SecureRandom());
				return sslContext;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

    /**
     * 信任证书
     */
	public static class TrustCerts implements X509TrustManager {
		/**
		 * Custom roots read from root.crt; the set drops any certificate equal to one already
		 * loaded.
		 */
		private final Set<X509Certificate> trustedRootCerts = new HashSet<>();
		private final X509TrustManager defaultTrustManager;

		/**
		 * Takes the first trust manager from the default factory initialised with a null KeyStore,
		 * which is the platform trust store, then loads the custom roots. Any failure is logged
		 * and rethrown unchecked, so building the client fails as well.
		 */
		public TrustCerts(Context context) {
			try {
				// 使用系统默认信任管理器作为基础
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
				// 加载自定义根CA证书
				loadRootCACertificate(context.getAssets().open("root.crt"));
			} catch (Exception e) {
				AppLogger.e(TAG, "init TrustCerts entry err", e);
				throw new RuntimeException(e);
			}
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

		}

		/**
		 * Rejects a null or empty chain, then checks each certificate's dates, so an expired or
		 * not-yet-valid certificate throws. It next tries the platform store and falls back to
		 * PKIX against the custom roots, and it always ends with verifyCertificateChain. A chain
		 * the platform accepts can still fail there; a single-certificate chain, for example, has
		 * fewer than two entries.
		 */
		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (chain == null || chain.length == 0) {
				CertificateException certificateException = new CertificateException("证书链为空");
				AppLogger.e(TAG, "checkServerTrusted err::", certificateException);
				throw certificateException;
			}

			// 验证证书有效期
			for (X509Certificate cert : chain) {
				cert.checkValidity();
			}

			// 首先尝试使用系统默认验证
			try {
				defaultTrustManager.checkServerTrusted(chain, authType);
				AppLogger.d(TAG, "证书通过系统默认验证");
			} catch (CertificateException e) {
				// 系统默认验证失败，尝试使用自定义根CA验证
				AppLogger.e(TAG, "系统默认验证失败，尝试自定义根CA验证:", e);
				if (!isCertificateChainTrusted(chain)) {
					// The message carries the platform failure's text, because the PKIX cause is
					// only logged inside isCertificateChainTrusted.
					CertificateException certificateException = new CertificateException("证书无法通过自定义根CA验证: " + e.getMessage());
					AppLogger.e(TAG, "checkServerTrusted err: ", e);
					throw certificateException;
				}
				AppLogger.d(TAG, "证书通过自定义根CA验证");
			}

			// 验证证书链的完整性
			verifyCertificateChain(chain);
		}

		/**
		 * Returns a new array holding only the custom roots, not the platform's; it is empty if
		 * root.crt held no certificate.
		 */
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return trustedRootCerts.toArray(new X509Certificate[0]);
		}

		/**
		 * 打印证书详细信息
		 */
		public void printCertificateInfo(X509Certificate cert) {
			AppLogger.d(TAG, "证书信息:");
			AppLogger.d(TAG, "  主题: " + cert.getSubjectDN());
			AppLogger.d(TAG, "  颁发者: " + cert.getIssuerDN());
			AppLogger.d(TAG, "  序列号: " + cert.getSerialNumber());
			AppLogger.d(TAG, "  有效期: " + cert.getNotBefore() + " 到 " + cert.getNotAfter());
			AppLogger.d(TAG, "  签名算法: " + cert.getSigAlgName());
		}

		/**
		 * 检查证书链是否被信任
		 */
		private boolean isCertificateChainTrusted(X509Certificate[] chain) {
			// The array order is used as the path order, leaf first. Any exception from parsing or
			// validation is logged and becomes false, and the caller then throws its own
			// CertificateException.
			try {
				PKIXParameters params = createPKIXParameters();
				CertificateFactory certFactory = CertificateFactory.getInstance("X509");
				CertPath certPath = certFactory.generateCertPath(Arrays.asList(chain));

				CertPathValidator pathValidator = CertPathValidator.getInstance("PKIX");
				pathValidator.validate(certPath, params);
				return true;
			} catch (Exception e) {
				AppLogger.e(TAG, "PKIX验证失败: ", e);
				return false;
			}
		}

		/**
		 * 创建PKIX参数
		 */
		private PKIXParameters createPKIXParameters() throws Exception {
			// 创建KeyStore并添加信任证书
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			int index = 1;
			for (X509Certificate cert : trustedRootCerts) {
				trustStore.setCertificateEntry("root-ca-" + index, cert);
				index++;
			}

			// 创建TrustAnchor集合
			Set<TrustAnchor> anchors = new HashSet<>();
			for (X509Certificate cert : trustedRootCerts) {
				anchors.add(new TrustAnchor(cert, null));
			}

			// Every custom root becomes an anchor with no name constraints, and the null selector
			// puts no constraint on the target. An empty anchor set makes this constructor throw,
			// which isCertificateChainTrusted reports as false.
			PKIXBuilderParameters params = new PKIXBuilderParameters(anchors, null);
			// No revocation data is consulted during validation.
			params.setRevocationEnabled(false); // 如果需要可以启用证书吊销检查

			return params;
		}

		/**
		 * 验证证书链完整性
		 */
		private void verifyCertificateChain(X509Certificate[] chain) throws CertificateException {
			// This runs after trust has passed, and it throws unless the chain holds at least the
			// leaf and one issuer.
			if (chain.length < 2) {
				CertificateException certificateException = new CertificateException("证书链不完整，至少需要包含服务端证书和中间CA证书");
				AppLogger.e(TAG, "证书链不完整，至少需要包含服务端证书和中间CA证书:", certificateException);
				throw certificateException;
			}

			// 验证服务端证书由中间CA签发
			X509Certificate serverCert = chain[0];
			X509Certificate intermediateCA = chain[1];

			try {
				// chain[1]'s public key must verify the leaf's signature. Any failure becomes a
				// CertificateException carrying the cause's message.
				serverCert.verify(intermediateCA.getPublicKey());
				AppLogger.d(TAG, "服务端证书由中间CA正确签发");
			} catch (Exception e) {
				CertificateException certificateException = new CertificateException("证书签发关系验证失败: " + e.getMessage());
				AppLogger.e(TAG, "证书签发关系验证失败:", certificateException);
				throw certificateException;
			}

			// 验证中间CA由根CA签发
			if (chain.length > 2) {
				X509Certificate rootCA = chain[chain.length - 1];

				// 验证根证书是否在可信列表中，匹配成功后不再做后续检查
				for (X509Certificate trustedRoot : trustedRootCerts) {
					try {
						if (rootCA.equals(trustedRoot)) {
							intermediateCA.verify(rootCA.getPublicKey());
							AppLogger.d(TAG, "中间CA由根CA正确签发");
							return;
						}
					} catch (Exception e) {
						AppLogger.e(TAG, "警告：未找到匹配的可信根CA:", e);
					}
				}

				AppLogger.d(TAG, "找到匹配的可信根CA");
			}

			// 可选的额外验证：检查证书用途、密钥用法等
			// 检查扩展密钥用法
			List<String> extendedKeyUsages = serverCert.getExtendedKeyUsage();
			// The OID is the TLS server-authentication purpose. A missing extension or purpose
			// only logs a warning and never rejects the chain.
			if (extendedKeyUsages == null || !extendedKeyUsages.contains("1.3.6.1.5.5.7.3.1")) { // 服务器身份验证
				AppLogger.w(TAG, "警告：证书不包含服务器身份验证扩展用途");
			}

			// 检查密钥用法
			boolean[] keyUsage = serverCert.getKeyUsage();
			// Index 0 is the digitalSignature bit. A null array means the certificate has no
			// key-usage extension, and no warning is given.
			if (keyUsage != null && !keyUsage[0]) { // digitalSignature 数字签名
				AppLogger.w(TAG, "警告：证书不支持数字签名");
			}
		}

		/**
		 * 加载自定义根CA证书
		 */
		private void loadRootCACertificate(InputStream certInputStream) throws Exception {
			// PEM text is parsed only when the stream is a BufferedInputStream; any other stream
			// goes to the factory as a single certificate.
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

			// 检查输入流类型，支持 PEM 格式（文本）和 DER 格式（二进制）
			if (certInputStream instanceof BufferedInputStream) {
				// 尝试作为 PEM 格式读取
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(certInputStream))) {
					StringBuilder certText = new StringBuilder();
					String line;
					boolean inCertificate = false;

					// Each BEGIN line restarts the buffer and each END line parses what was
					// collected, so a file with several PEM blocks loads all of them and text
					// outside the blocks is skipped. Both marker lines land in the buffer and are
					// stripped before decoding.
					while ((line = reader.readLine()) != null) {
						if (line.contains("-----BEGIN CERTIFICATE-----")) {
							inCertificate = true;
							certText = new StringBuilder();
						}

						if (inCertificate) {
							certText.append(line).append("\n");
						}

						if (line.contains("-----END CERTIFICATE-----")) {
							inCertificate = false;
							// 解析证书
							String certContent = certText.toString();
							// Removing the markers and all whitespace leaves plain Base64. A stray
							// character makes the decoder throw, which fails the TrustCerts
							// constructor.
							byte[] decoded = Base64.getDecoder().decode(
									certContent.replaceAll("-----BEGIN CERTIFICATE-----", "")
											.replaceAll("-----END CERTIFICATE-----", "")
											.replaceAll("\\s+", "")
							);
							X509Certificate cert = (X509Certificate) certFactory.generateCertificate(
									new ByteArrayInputStream(decoded)
							);
							trustedRootCerts.add(cert);
							AppLogger.d(TAG, "加载根CA证书: " + cert.getSubjectDN());
						}
					}
				}
			} else {
				// 二进制格式
				X509Certificate cert = (X509Certificate) certFactory.generateCertificate(
						certInputStream
				);
				trustedRootCerts.add(cert);
				AppLogger.d(TAG, "加载根CA证书: " + cert.getSubjectDN());
			}
		}
	}

	/**
	 * <b>功能描述：post请求，回调Callback</b> <br>
	 *
	 * <p>
	 *     注意：<br>
	 * 1.callback回调默认执行在子线程，如需更新UI，需要进行线程切换
	 * </p>
	 *
	 * @param context
	 * @param actionUrl
	 * @param requestBody
	 * @param callback
	 */
	public static void doPost(
			final Context context, final String actionUrl, final RequestBody requestBody,
			final Callback callback) {
		// The client is obtained on the caller's thread. The timestamp, sign and request are built
		// later on a pool thread, and the callback then runs on an OkHttp thread.
		final OkHttpClient okHttpClient = CommonHttpClient.getInstance(context);
		CommonHttpClient.fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				okHttpClient.newCall(CommonHttpClient.getHttpPostRequest(context, actionUrl, requestBody)).enqueue(callback);
			}
		});
	}

	/**
	 * <b>功能描述：post请求，回调Callback</b> <br>
	 *
	 * @param context
	 * @param actionUrl
	 * @param requestBody
	 * @param callback
	 */
	public static void doPost(
			final Context context, final String actionUrl, final RequestBody requestBody,
			final ResposeDataHandle callback) {
		// Same flow as the Callback overload, but the response goes to a CommonJsonCallback built
		// from the handler and the context.
		final OkHttpClient okHttpClient = CommonHttpClient.getInstance(context);
		CommonHttpClient.fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				okHttpClient.newCall(CommonHttpClient.getHttpPostRequest(context, actionUrl, requestBody))
						.enqueue(new CommonJsonCallback(callback, context));
			}
		});
	}

	/**
	 * <b>功能描述：Put请求，回调Callback</b> <br>
	 *
	 * <p>
	 *     注意：<br>
	 * 1.callback回调默认执行在子线程，如需更新UI，需要进行线程切换
	 * </p>
	 *
	 * @param context
	 * @param actionUrl
	 * @param requestBody
	 * @param callback
	 */
	public static void doPut(
			final Context context, final String actionUrl, final RequestBody requestBody,
			final ResposeDataHandle callback) {
		// Builds the request with getHttpPutRequest on a pool thread and enqueues it with a
		// CommonJsonCallback.
		final OkHttpClient okHttpClient = CommonHttpClient.getInstance(context);
		CommonHttpClient.fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				okHttpClient.newCall(CommonHttpClient.getHttpPutRequest(context, actionUrl, requestBody))
						.enqueue(new CommonJsonCallback(callback, context));
			}
		});
	}

	/**
	 * PUT variant that hands the raw Callback straight to enqueue.
	 */
	public static void doPut(
			final Context context, final String actionUrl, final RequestBody requestBody, final Callback callback) {
		final OkHttpClient okHttpClient = CommonHttpClient.getInstance(context);
		CommonHttpClient.fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				okHttpClient.newCall(CommonHttpClient.getHttpPutRequest(context, actionUrl, requestBody)).enqueue(callback);
			}
		});
	}
	
	public static void doGet(final Context context, final String actionUrl, final Callback callback) {
		final OkHttpClient okHttpClient = CommonHttpClient.getInstance(context);
		// Unlike the other methods, this request is built on the caller's thread, with no tag and
		// no signing headers, so shutdownNow's cancel does not reach it.
		final Request request = new Request.Builder().url(actionUrl).get().build();
		CommonHttpClient.fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				okHttpClient.newCall(request).enqueue(callback);
			}
		});
	}

	public static Request doGet(final Context context, final String actionUrl, final RequestBody requestBody,
								final ResposeDataHandle callback) {
		GlobalConstants.getPreferences(context);
		final OkHttpClient okHttpClient = CommonHttpClient.getInstance(context);
		String timeStamp;
		// When timeDiff is 0, RequestUtils.getTimeStamp supplies the timestamp. Otherwise it is
		// local millis plus the offset; for example, local 1700000 with timeDiff -200 gives
		// "1699800". The sign is computed over this same string.
		if (RequestUtils.timeDiff == 0) {
			timeStamp = RequestUtils.getTimeStamp();
		} else {
			timeStamp = String.valueOf(System.currentTimeMillis() + RequestUtils.timeDiff);
		}
		final Request request = new Request.Builder()
				.url(actionUrl)
				.tag(TAG)
				.addHeader("X-Domain-Type", "lenovo")
				.addHeader("realm", GlobalConstants.REAL_ID)
				.addHeader("X-OS-Type", "ANDROID")
				.addHeader("token", RequestUtils.token)
				.addHeader("app-key", GlobalConstants.APP_KEY)
				.addHeader("timestamp", timeStamp)
				.addHeader("sign", RequestUtils.getSign(timeStamp, context))
				.addHeader("X-Tracing-Id", UUID.randomUUID().toString())
				.addHeader("X-Session-Id", RequestUtils.sessionId)
				.get().build();
		AppLogger.d(TAG, "doGet:" + request.toString());

		CommonHttpClient.fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				okHttpClient.newCall(request).enqueue(new CommonJsonCallback(callback, context));
			}
		});
		// The request is returned at once, while the call itself is enqueued later on the pool.
		return request;
	}

	private static Request getHttpPostRequest(Context context, String actionUrl, RequestBody requestBody) {
		String timeStamp;
		if (RequestUtils.timeDiff == 0) {
			timeStamp = RequestUtils.getTimeStamp();
		} else {
			timeStamp = String.valueOf(System.currentTimeMillis() + RequestUtils.timeDiff);
		}
		String sign = RequestUtils.getSign(timeStamp, context);
		/* 兼容uri路径有参数的签名。当出现参数才需要调用 */
		try {
			Uri uri = Uri.parse(actionUrl);
			// For a URL whose query has file=a.log, fileName is "a.log" and the sign is replaced
			// by getSignUploadLog over the timestamp, "file" and "a.log". Without that parameter,
			// or if parsing throws, the default sign stays.
			String fileName = uri.getQueryParameter("file");
			if (fileName != null) {
				sign = RequestUtils.getSignUploadLog(timeStamp, "file", fileName);
			}
		} catch (Exception e) {
			AppLogger.e(TAG, "URL格式错误", e);
		}

		final Request request = new Request.Builder()
				.url(actionUrl)
				.tag(TAG)
				.addHeader("X-Domain-Type", "lenovo")
				.addHeader("realm", GlobalConstants.REAL_ID)
				.addHeader("X-OS-Type", "ANDROID")
				.addHeader("token", RequestUtils.token)
				.addHeader("app-key", GlobalConstants.APP_KEY)
				.addHeader("timestamp", timeStamp)
				.addHeader("sign", sign)
				.addHeader("X-Tracing-Id", UUID.randomUUID().toString())
				.addHeader("X-Session-Id", RequestUtils.sessionId)
				.post(requestBody).build();
		AppLogger.d(TAG, "doPost:" + request.toString());
		return request;
	}

	/**
	 * Sends the same headers as POST except X-OS-Type, and its sign never uses a file query
	 * parameter.
	 */
	private static Request getHttpPutRequest(Context context, String actionUrl, RequestBody requestBody) {
		String timeStamp;
		if (RequestUtils.timeDiff == 0) {
			timeStamp = RequestUtils.getTimeStamp();
		} else {
			timeStamp = String.valueOf(System.currentTimeMillis() + RequestUtils.timeDiff);
		}
		final Request request = new Request.Builder().url(actionUrl).tag(TAG).addHeader("X-Domain-Type", "lenovo")
				.addHeader("realm", GlobalConstants.REAL_ID)
				.addHeader("token", RequestUtils.token)
				.addHeader("app-key", GlobalConstants.APP_KEY)
				.addHeader("timestamp", timeStamp)
				.addHeader("sign", RequestUtils.getSign(timeStamp, context))
				.addHeader("X-Tracing-Id", UUID.randomUUID().toString())
				.addHeader("X-Session-Id", RequestUtils.sessionId)
				.put(requestBody).build();
		AppLogger.d(TAG, "doPut:" + request.toString());
		return request;
	}

	/**
	 * 关闭客户端
	 */
	public static void shutdownNow() {
		// Cancels only the call currently mapped to TAG, which is the most recently started tagged
		// call still running. Earlier tagged calls whose entry was overwritten keep running.
		CancelableRequestManager.cancel(TAG);
		// The pool is stopped at most once, since it is set to null afterwards; later calls only
		// repeat the cancel.
		if (null != fixedThreadPool && !fixedThreadPool.isShutdown()) {
			// 不再接收新任务，主要用于等待之前放入的任务执行，见下方
			fixedThreadPool.shutdown();
			// 等待最多1秒让线程执行完
			try {
				// Queued build-and-enqueue tasks get up to one second to finish. After that, or on
				// interrupt, shutdownNow interrupts the workers and drops any tasks still queued.
				if (!fixedThreadPool.awaitTermination(1, TimeUnit.SECONDS)) {
					// 如果一段时间内没法正常完结，则关闭所有线程
					fixedThreadPool.shutdownNow();
				}
			} catch (InterruptedException e) {
				fixedThreadPool.shutdownNow();
			}
			
			// Clearing both fields makes the next request rebuild the client, the pool and the
			// trust managers from scratch.
			fixedThreadPool = null;
			okHttpClient = null;
		}
	}

}
