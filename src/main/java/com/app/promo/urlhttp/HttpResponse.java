/*
 * Holds the open response body stream that HttpClient hands to a parser.
 */
package com.app.promo.urlhttp;

import java.io.InputStream;

public class HttpResponse {
	public InputStream inputStream;
}
