/*
 * Holds the standard HTTP status numbers that ServerModule.getResponseCode switches on when it
 * turns a reply's status line into a result code for the listener.
 */
package com.solvatia.aoa_sdk.server;

public class HttpStatus { 
	public static final int HTTP_RESPONSE_BAD_REQUEST=400;
	public static final int HTTP_RESPONSE_UNAUTHORIZED=401;
	public static final int HTTP_RESPONSE_PAYMENT_REQUIRED=402;
	public static final int HTTP_RESPONSE_FORBIDDEN=403;

	public static final int HTTP_RESPONSE_NOT_FOUND=404;
	public static final int HTTP_RESPONSE_METHOD_NOT_ALLOWED=405;
	public static final int HTTP_RESPONSE_NOT_ACCEPTABLE=406;
	public static final int HTTP_RESPONSE_PROXY_AUTH_REQUIRED=407;
	public static final int HTTP_RESPONSE_REQUEST_TIMEOUT=408;

	public static final int HTTP_RESPONSE_CONFLICT=409;
	/**
	 * Only 200, 201 and 202 count as success in getResponseCode; 401 becomes an auth-token error,
	 * 400 and 402 to 404 become a generic failure, and every other status is passed through as its
	 * raw number.
	 */
	public static final int HTTP_RESPONSE_OK=200;
	public static final int HTTP_RESPONSE_CREATED=201;
	public static final int HTTP_RESPONSE_ACCEPTED=202;
	public static final int HTTP_RESPONSE_MULTIPLE_CHOICES=300;
	public static final int HTTP_RESPONSE_MOVED_PERMANENTLY=301;
	public static final int HTTP_RESPONSE_FOUND=302;
	public static final int HTTP_RESPONSE_SEE_OTHER=303;
	public static final int HTTP_RESPONSE_NOT_MODIFIED=304;
	public static final int HTTP_RESPONSE_USE_PROXY=305;
	public static final int HTTP_RESPONSE_TEMPORARY_REDIRECT=307;
	public static final int HTTP_RESPONSE_INTERNAL_SERVER_ERROR=500;
	public static final int HTTP_RESPONSE_NOT_IMPLEMENTED=501;
	public static final int HTTP_RESPONSE_BAD_GATEWAY=502;
	public static final int HTTP_RESPONSE_SERVICE_UNAVAILABLE=503;
	public static final int HTTP_RESPONSE_GATEWAY_TIMEOUT=504;
	public static final int HTTP_RESPONSE_HTTP_VERSION_NOT_SUPPORTED=505;
}
