package com.app.network.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** How the server's version (this) compares with the app's: 0 current, 1 normal, 2 forced. */
public class VersionTest {
    private static Version version(String name, int flag) {
        Version version = new Version();
        version.versionName = name;
        version.flag = flag;
        version.parseVersion();
        return version;
    }

    @Test
    public void comparesMajorMinorRevisionAndBuild() throws VersionException {
        Version app = version("1.2.3.100", 0);
        assertEquals(0, version("1.2.3.100", 0).compareVersion(app));
        assertEquals(1, version("1.2.9.100", 0).compareVersion(app));
        assertEquals(1, version("1.2.3.101", 0).compareVersion(app));
        assertEquals(2, version("1.2.3.101", 1).compareVersion(app));
        assertEquals(2, version("1.3.0.0", 0).compareVersion(app));
        assertEquals(2, version("2.0.0.0", 0).compareVersion(app));
    }

    @Test
    public void anOlderServerVersionIsAnError() {
        Version app = version("1.2.3.100", 0);
        assertThrows(VersionException.class, () -> version("1.2.3.99", 0).compareVersion(app));
        assertThrows(VersionException.class, () -> version("1.1.9.999", 0).compareVersion(app));
        assertThrows(VersionException.class, () -> version("0.9.9.999", 0).compareVersion(app));
    }
}
