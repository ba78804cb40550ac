/*
 * Stand-in for the Bmob SDK's BmobFile: a file uploaded by BmobProFile and the url it is shown by.
 */
package cn.bmob.v3.datatype;

public class BmobFile {
	private final String url;

	public BmobFile(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
