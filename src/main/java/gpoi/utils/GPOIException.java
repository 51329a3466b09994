/*
 * Unchecked exception with a message, thrown when template data does not fit.
 */
package gpoi.utils;

/**
 * 自定义异常
 * 
 * 
 */
public class GPOIException extends RuntimeException {
	private static final long serialVersionUID = -2155878946133078002L;

	public GPOIException(String msg) {
		super(msg);
	}

}
