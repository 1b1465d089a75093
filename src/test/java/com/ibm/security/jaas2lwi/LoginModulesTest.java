/*
 * Starts an in-memory LDAP server holding one user and writes a JAAS file. In that file the "LWI"
 * entry's complex module logs in through the "LDAP" entry and passes failures to a handler that
 * reports to the "Lock" entry with limit 2. Logins then go through LoginContext. System properties
 * point the LDAP module at the server. They, the global JAAS Configuration and the server are all
 * reset in finally, so the state does not leak into other tests. The call order matters because
 * the failure count builds up across logins.
 */
package com.ibm.security.jaas2lwi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.lwi.jaas.JAASConfigFileMerger;
import com.ibm.lwi.security.exceptions.UserLockedLoginException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The complex, lock-out and case-normalising modules over the LDAP module, through LoginContext. */
class LoginModulesTest {
    @TempDir
    File dir;

    /**
     * Answers every NameCallback with the user, and casts every other callback to
     * PasswordCallback, so any other callback type would throw ClassCastException.
     */
    private static void login(String user, String password) throws Exception {
        CallbackHandler handler = (Callback[] cbs) -> {
            for (Callback cb : cbs) {
                if (cb instanceof NameCallback)
                    ((NameCallback) cb).setName(user);
                else
                    ((PasswordCallback) cb).setPassword(password.toCharArray());
            }
        };
        // "LWI" selects the entry of that name in the JAAS file written by the test.
        new LoginContext("LWI", handler).login();
    }

    @Test
    void ldapLoginCountsWrongPasswordsTowardsTheLockOut() throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // These bind credentials are the same ones given below as LDAPAdminUser and
        // LDAPAdminPassword.
        cfg.addAdditionalBindCredentials("cn=admin", "adminpw");
        // Port 0 lets the listener take a free loopback port, which is read back with
        // getListenPort when the properties are built.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(cfg);
        ldap.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        ldap.add("dn: ou=people,dc=example,dc=com", "objectClass: top", "objectClass: organizationalUnit", "ou: people");
        ldap.add("dn: uid=alice,ou=people,dc=example,dc=com", "objectClass: top", "objectClass: inetOrgPerson",
                "uid: alice", "cn: Alice", "sn: A", "userPassword: secret");
        // The server must be listening before the first login reaches it.
        ldap.startListening();
        File jaas = new File(dir, "jaas.config");
        Files.write(jaas.toPath(), ("LWI { com.ibm.security.jaas2lwi.Jaas2ComplexLoginModule required index1=\"LDAP\""
                + " failedLoginHandler=\"com.ibm.security.jaas2lwi.FailedLoginHandler\" failedListener1=\"Lock\""
                + " failedLoginHandler.normalizeUsernameClass=\"com.ibm.security.jaas2lwi.CaseNormalizeUsername\"; };\n"
                + "LDAP { com.ibm.security.jaas2lwi.Jaas2LdapLoginModule required; };\n"
                + "Lock { com.ibm.security.jaas2lwi.LockFailedUserLoginModule required limit=\"2\"; };\n").getBytes());
        // Each pair is a system property name and its value; the same names are cleared again in
        // finally.
        String[][] settings = {{"java.security.auth.login.config", jaas.getPath()},
            {"com.ibm.lwi.LDAPHost", "localhost"}, {"com.ibm.lwi.LDAPPort", "" + ldap.getListenPort()},
            {"com.ibm.lwi.LDAPAdminUser", "cn=admin"}, {"com.ibm.lwi.LDAPAdminPassword", "adminpw"},
            {"com.ibm.lwi.LDAPBase", "ou=people,dc=example,dc=com"}, {"com.ibm.lwi.searchfilter", "(uid=%v)"}};
        for (String[] s : settings)
            System.setProperty(s[0], s[1]);
        try {
            // Called only after all the properties are set and before the first LoginContext is
            // created.
            new JAASConfigFileMerger().overrideBaseConfiguration();
            login("alice", "secret");
            // Wrong passwords under "Alice", "ALICE" and "alice" all count against one account:
            // only "alice" is reported as locked afterwards.
            assertThrows(FailedLoginException.class, () -> login("Alice", "wrong"));
            login("alice", "secret");
            assertThrows(FailedLoginException.class, () -> login("ALICE", "wrong"));
            assertThrows(FailedLoginException.class, () -> login("alice", "wrong"));
            // Once the account is locked, even the correct password is refused, with
            // UserLockedLoginException.
            assertThrows(UserLockedLoginException.class, () -> login("alice", "secret"));
            // A fresh handler instance still sees the lock, so the lock state is not held in the
            // instance that recorded the failures.
            FailedLoginHandler users = new FailedLoginHandler();
            assertArrayEquals(new String[] {"alice"}, users.getLockedUsers());
            users.unlockUser("alice");
            login("alice", "secret");
        } finally {
            for (String[] s : settings)
                System.clearProperty(s[0]);
            // Clears the global JAAS configuration installed during the test.
            Configuration.setConfiguration(null);
            // Passing true also closes any client connections that are still open.
            ldap.shutDown(true);
        }
    }
}
