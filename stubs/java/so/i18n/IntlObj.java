// Stand-in for the framework's translations: answers the key, which the project writes in English.
package so.i18n;

public class IntlObj {
	public static String createMessage(String bundle, String key) {
		return key;
	}
}
