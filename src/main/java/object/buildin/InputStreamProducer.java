/*
 * Single-method source that hands callers an InputStream when asked.
 */
package object.buildin;

import java.io.InputStream;

public interface InputStreamProducer {
	public InputStream getInputStream();
};
