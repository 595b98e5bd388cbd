/*
 * An IOException subclass that carries only a message string.
 */
package app.json;

import java.io.IOException;

public final class JsonEncodingException extends IOException {

	public JsonEncodingException(String message) {
		super(message);
	}

}
