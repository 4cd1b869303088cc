/*
 * Holds a four-part dotted version string and its numeric parts, and ranks this version against
 * another. parseVersion must fill major, minor, revision and build from versionName before
 * compareVersion reads them.
 */
package com.app.network.system;

public class Version{
    public int major = 0;
    public int minor = 0;
    public int revision = 0;
    public int build = 0;
    public int flag = 0;
    public String description;
    public String versionName;//0.0.0.0

    //调用前parseVersion(),目标第一个参数,源版本号，后者
    public int compareVersion(Version ver) throws VersionException{
        if(major < ver.major){
            throw new VersionException(this.versionName, ver.versionName);
        }else if(major > ver.major){
            return 2;
        }

        if(minor < ver.minor){
            throw new VersionException(this.versionName, ver.versionName);
        }else if(minor > ver.minor){
            return 2;
        }

        if(revision < ver.revision){
            throw new VersionException(this.versionName, ver.versionName);
        }else if(revision > ver.revision){
            if(1 == flag){
                return 2;
            }
            return 1;
        }

        if(build < ver.build){
            throw new VersionException(this.versionName, ver.versionName);
        }else if(build > ver.build){
            if(1 == flag){
                return 2;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Requires exactly four dot-separated parts, so 1.2.3 returns false. A non-numeric part makes
     * Integer.parseInt throw NumberFormatException after the earlier fields have already been set.
     */
    public boolean parseVersion(){
        if(null == this.versionName || this.versionName.isEmpty()){
            return false;
        }
        String[] arr = this.versionName.split("\\.");
        if(4 != arr.length){
            return false;
        }
        major = Integer.parseInt(arr[0]);
        minor = Integer.parseInt(arr[1]);
        revision = Integer.parseInt(arr[2]);
        build = Integer.parseInt(arr[3]);
        return true;
    }
}
