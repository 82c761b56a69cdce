package qs921.deepsea.update;

/**
 * Where the forced update is and the MD5 it must have.
 */
public class UpdateConfig {

	/**
	 * Both fields stay null until set; this class checks neither.
	 */
	private String url;
	private String md5;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
