package com.fenbetix.app.mibbrowser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.mail.AuthenticationFailedException;

import com.fenbetix.util.Logger2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

/**
 * OAuth 2.0 for SMTP: runs the authorization-code flow (with PKCE) through a short-lived HTTP
 * listener on the loopback interface that receives the provider's redirect, and turns stored refresh
 * tokens into access tokens, which are cached until shortly before they expire.
 */
public class OAuthCallbackServer {

	/** How long authorize waits for the browser redirect. */
	private static final long AUTHORIZATION_TIMEOUT_MILLIS = 5 * 60 * 1000L;
	/** A cached access token is renewed this long before its expiry. */
	private static final long EXPIRY_MARGIN_MILLIS = 60 * 1000L;
	private static final int HTTP_TIMEOUT_MILLIS = 30000;

	private static final OAuthCallbackServer INSTANCE = new OAuthCallbackServer();

	private final SecureRandom _random = new SecureRandom();
	/** Access tokens keyed by provider, tenant and refresh token. */
	private final Map<String, OAuthToken> _cache = new HashMap<String, OAuthToken>();

	private OAuthCallbackServer() {
	}

	public static OAuthCallbackServer getInstance() {
		return INSTANCE;
	}

	/**
	 * Drops every cached access token, so the next send asks the provider again.
	 */
	public synchronized void clearCache() {
		_cache.clear();
	}

	/**
	 * Drops the cached access token of these settings, e.g. after the server refused it.
	 */
	public synchronized void invalidate(ConnectionSettings settings) {
		_cache.remove(cacheKey(settings.getOAuthProvider(), settings.getOAuthTenant(), settings.getOAuthRefreshToken()));
	}

	/**
	 * Returns a valid access token for the settings, refreshing it with the stored refresh token
	 * when none is cached. A refresh token rotated by the provider is stored in the settings and
	 * passed to the listener, if any.
	 */
	public OAuthToken getAccessToken(ConnectionSettings settings, RefreshTokenListener listener) throws Exception {
		OAuthProvider provider = settings.getOAuthProvider();
		String tenant = settings.getOAuthTenant();
		String refreshToken = settings.getOAuthRefreshToken();
		if (refreshToken.length() == 0) {
			throw new AuthenticationFailedException("SMTP OAuth is not connected. Authorize in Browser first.");
		}

		String key = cacheKey(provider, tenant, refreshToken);
		synchronized (this) {
			OAuthToken cached = _cache.get(key);
			if (cached != null && cached.getExpiresAt() - EXPIRY_MARGIN_MILLIS > System.currentTimeMillis()) {
				return cached;
			}
		}

		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("grant_type", "refresh_token");
		form.put("refresh_token", refreshToken);
		form.put("client_id", settings.getOAuthClientId());
		if (settings.getOAuthClientSecret().length() > 0) {
			form.put("client_secret", settings.getOAuthClientSecret());
		}
		if (provider.includeScopeInTokenRequest()) {
			form.put("scope", provider.getScope());
		}

		OAuthToken token = requestToken(provider.getTokenEndpoint(tenant), form, refreshToken);
		synchronized (this) {
			_cache.remove(key);
			_cache.put(cacheKey(provider, tenant, token.getRefreshToken()), token);
		}

		if (!token.getRefreshToken().equals(refreshToken)) {
			settings.setOAuthRefreshToken(token.getRefreshToken());
			if (listener != null) {
				listener.refreshTokenChanged(token.getRefreshToken());
			}
		}
		return token;
	}

	/**
	 * Lets the user sign in at the provider: the authorization URL is handed to urlOpener and the
	 * redirect is received on a loopback port chosen by the system. Blocks until the redirect
	 * arrives (or times out) and returns the tokens obtained for the code.
	 */
	public OAuthToken authorize(OAuthProvider provider, String clientId, String clientSecret, String tenant, String email, UrlOpener urlOpener) throws Exception {
		ArrayBlockingQueue<Map<String, String>> responses = new ArrayBlockingQueue<Map<String, String>>(1);
		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		server.createContext("/", new OAuthCallbackHandler(this, responses));
		server.start();
		try {
			String host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
			String redirectUri = "http://" + host + ":" + server.getAddress().getPort() + "/";
			String state = randomString(24);
			String verifier = randomString(48);
			String challenge = base64Url(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));

			Map<String, String> query = new LinkedHashMap<String, String>();
			query.put("client_id", clientId);
			query.put("response_type", "code");
			query.put("redirect_uri", redirectUri);
			query.put("scope", provider.getScope());
			query.put("state", state);
			query.put("code_challenge", challenge);
			query.put("code_challenge_method", "S256");
			if (email != null && email.trim().length() > 0) {
				query.put("login_hint", email.trim());
			}
			if (provider == OAuthProvider.GOOGLE) {
				// Google returns a refresh token only for offline access with consent.
				query.put("access_type", "offline");
				query.put("prompt", "consent");
			}
			urlOpener.open(provider.getAuthorizationEndpoint(tenant) + "?" + formEncode(query));

			Map<String, String> params = responses.poll(AUTHORIZATION_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
			if (params == null) {
				throw new IOException("OAuth authorization timed out.");
			}
			if (!state.equals(params.get("state"))) {
				throw new IOException("OAuth authorization response does not match the request.");
			}
			if (params.get("error") != null) {
				String description = params.get("error_description");
				throw new IOException("OAuth authorization failed: " + (description != null ? description : params.get("error")));
			}
			String code = params.get("code");
			if (code == null || code.length() == 0) {
				throw new IOException("OAuth authorization returned no code.");
			}

			Map<String, String> form = new LinkedHashMap<String, String>();
			form.put("grant_type", "authorization_code");
			form.put("code", code);
			form.put("redirect_uri", redirectUri);
			form.put("client_id", clientId);
			if (clientSecret != null && clientSecret.length() > 0) {
				form.put("client_secret", clientSecret);
			}
			form.put("code_verifier", verifier);
			if (provider.includeScopeInTokenRequest()) {
				form.put("scope", provider.getScope());
			}

			OAuthToken token = requestToken(provider.getTokenEndpoint(tenant), form, "");
			if (token.getRefreshToken().length() == 0) {
				throw new IOException("The OAuth provider returned no refresh token.");
			}
			synchronized (this) {
				_cache.put(cacheKey(provider, tenant, token.getRefreshToken()), token);
			}
			return token;
		} finally {
			// Waits up to 2 s for the handler to finish the page it is writing to the browser.
			server.stop(2);
		}
	}

	/**
	 * Splits a raw query string into its decoded parameters; a null query gives an empty map.
	 */
	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery == null || rawQuery.length() == 0) {
			return params;
		}
		String[] pairs = rawQuery.split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].length() == 0) {
				continue;
			}
			int eq = pairs[i].indexOf('=');
			String name = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
			String value = eq < 0 ? "" : pairs[i].substring(eq + 1);
			try {
				params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (Exception e) {
				// malformed escape: keep the parameter undecoded
				params.put(name, value);
			}
		}
		return params;
	}

	/**
	 * Posts the form to the token endpoint. A response without a refresh token keeps
	 * currentRefreshToken.
	 */
	private OAuthToken requestToken(String endpoint, Map<String, String> form, String currentRefreshToken) throws Exception {
		byte[] body = formEncode(form).getBytes(StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			connection.setConnectTimeout(HTTP_TIMEOUT_MILLIS);
			connection.setReadTimeout(HTTP_TIMEOUT_MILLIS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("Accept", "application/json");
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}

			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String text = in == null ? "" : readFully(in);
			JsonObject json = null;
			try {
				JsonElement element = JsonParser.parseString(text);
				if (element.isJsonObject()) {
					json = element.getAsJsonObject();
				}
			} catch (Exception e) {
				// not JSON; reported below
			}

			if (status >= 400 || json == null || !json.has("access_token")) {
				String error = json == null ? "HTTP " + status : string(json, "error_description", string(json, "error", "HTTP " + status));
				Logger2.error("OAuth token request failed: " + error);
				if (json != null && "invalid_grant".equals(string(json, "error", ""))) {
					throw new AuthenticationFailedException("OAuth refresh token was rejected: " + error);
				}
				throw new IOException("OAuth token request failed: " + error);
			}

			long expiresIn = 3600;
			try {
				expiresIn = Long.parseLong(string(json, "expires_in", "3600"));
			} catch (NumberFormatException e) {
				// keep the default lifetime
			}
			String refreshToken = string(json, "refresh_token", "");
			return new OAuthToken(string(json, "access_token", ""), refreshToken.length() > 0 ? refreshToken : currentRefreshToken,
					System.currentTimeMillis() + expiresIn * 1000L);
		} finally {
			connection.disconnect();
		}
	}

	private static String string(JsonObject json, String name, String defaultValue) {
		JsonElement element = json.get(name);
		return element == null || element.isJsonNull() ? defaultValue : element.getAsString();
	}

	private static String readFully(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	private static String formEncode(Map<String, String> values) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private String randomString(int bytes) {
		byte[] data = new byte[bytes];
		_random.nextBytes(data);
		return base64Url(data);
	}

	private static String base64Url(byte[] data) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
	}

	private static String cacheKey(OAuthProvider provider, String tenant, String refreshToken) {
		return provider.getValue() + "|" + tenant + "|" + refreshToken;
	}
}
