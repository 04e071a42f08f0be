/*
 * Static values shared across the app: a numeric app id, the app name, and links to the store
 * listing, developer page, privacy page and another service.
 */
package elrirex.volumebooster.TokanData;

public class Glob {

	public static int appID= 513;
	public static String app_link= "https://play.google.com/store/apps/details?id=elrirex.volumebooster&hl=en";
	public static String acc_link = "https://play.google.com/store/apps/developer?id=Sample%20Developer&hl=en";
	public static String privacy_link = "http://sampledeveloper.example/";
	public static String app_name= "Volume Booster";
	public static String GSM_link = "http://sampledeveloper.example/service/storeGCM/sample_developer";
}
