/*
 * Maps a host code to a host name and a URL in a plain bean. hostCd is a String, like the hostCd
 * in ClientConfig, and no value is checked.
 */
package jp.co.pribevel.chronom.database.entity;

public class HostConfig {

    private String hostCd;

    private String hostNm;

    private String hostUrl;

    public String getHostCd() {
        return hostCd;
    }

    public void setHostCd(String hostCd) {
        this.hostCd = hostCd;
    }

    public String getHostNm() {
        return hostNm;
    }

    public void setHostNm(String hostNm) {
        this.hostNm = hostNm;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

}
