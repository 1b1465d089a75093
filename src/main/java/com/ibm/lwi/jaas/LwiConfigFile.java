/*
 * Reads one JAAS login file into a map from application name to its ordered list of login module
 * entries, and answers lookups from that map. The constructor and refresh both run init, which
 * finds the file through the java.security.auth.login.config system property, as a URL or a local
 * path, and hands it to readConfig. readConfig then drives a small parser: nextToken fills a
 * one-token lookahead, peek tests it without consuming it, and match consumes it or throws. The
 * tokenizer, lookahead and line counter are instance fields shared by these methods. Any parse or
 * I/O failure leaves as an IOException, which the constructor and refresh rethrow as a
 * SecurityException.
 */
package com.ibm.lwi.jaas;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * This is an implementation of the JAAS Configuration interface that just loads
 * entries from one file, named by the java.security.auth.login.config system
 * property.  An application name may only be defined once in the file.
 * If an error occurs during reading, a SecurityException is thrown.
 * <p>
 * A streaming parsing technique is used to analyze the file.  Each entry
 * has the form:
 * <p><code>
 * appName { moduleClassName controlFlag optionKey=optionValue ... ; ... };
 * </code>
 * <p>
 * Option values may contain ${property} references which are expanded
 * unless the policy.expandProperties system property is "false".
 */

public class LwiConfigFile extends javax.security.auth.login.Configuration {

    /**
     * These labels are passed to match as the kind of token expected and show up in its error
     * text; match treats all four alike, taking either a word or a quoted string.
     */
    public static String  MODULE_CLASS_NAME = "module class name";
    public static String  CONTROL_FLAG = "control flag";
    public static String  OPTION_KEY = "option key";
    public static String  OPTION_VALUE = "option value";


    private StreamTokenizer _streamTokenizer;
    /**
     * Type code of the current unconsumed token as returned by StreamTokenizer; its text, for
     * words and quoted strings, is in _streamTokenizer.sval.
     */
    private int _lookAhead;
    /**
     * Counts end-of-line tokens skipped by nextToken, so it gives the line of the current token
     * for error messages.
     */
    private int _lineNumber;
    private HashMap _appConfigurations;
    /**
     * Static, so each construction resets it for every instance and for the static expand method.
     */
    private static boolean _expandProperties;
    private boolean _testing;

    public LwiConfigFile() {
        super();
        _expandProperties = true;
        _testing = false;
        String expandPropertiesValue = System.getProperty("policy.expandProperties");
        // Only the exact lowercase value "false" turns expansion off; "FALSE" or any other value
        // leaves it on.
        if ("false".equals(expandPropertiesValue)) {
            _expandProperties = false;
        }

        try {
            init();
        } catch(IOException ioException) {
            // initCause keeps the IOException as the cause; the cast is needed because initCause
            // returns Throwable.
            throw (SecurityException)new SecurityException(ioException.getMessage()).initCause(ioException);
        }

    }

    /**
     * With the property unset, the map stays empty and every lookup returns null.
     */
    private synchronized void init() throws IOException {
        String fileSeparator = File.separator;
        HashMap loginConfigs = new HashMap();
        String loginConfigFileName = System.getProperty("java.security.auth.login.config");
        if (loginConfigFileName != null)
            loginConfigFileName = expand(loginConfigFileName);
        URL loginConfigUrl = null;
        if (loginConfigFileName != null) {
            try {
                // A value that parses as a URL is read as one; otherwise it falls through to being
                // treated as a local file path.
                loginConfigUrl = new URL(loginConfigFileName);
            } catch (MalformedURLException malformedUrlException) {
                File file = new File(loginConfigFileName);
                if (!file.exists()) {
                    MessageFormat messageFormatter = new MessageFormat("{0} (No such file or directory)");
                    Object msgObj2[] = { loginConfigFileName };

                    throw new IOException(messageFormatter.format(msgObj2));
                }
                // The canonical path turns a relative name into an absolute file URL.
                loginConfigUrl = new URL("file:" + file.getCanonicalPath());
            }

            if(_testing)
                System.out.println("reading "+loginConfigUrl.toString());

            init(loginConfigUrl, loginConfigs);
        }

        // The field is replaced only after a full parse, so if refresh fails the previous entries
        // stay in place.
        _appConfigurations  = loginConfigs;
    }


    private void init(URL loginConfigUrl, HashMap loginConfigs) throws IOException
    {
        InputStream inputStream = getInputStream(loginConfigUrl);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        try {
            readConfig(inputStreamReader, loginConfigs);
        } finally {
            // The reader is closed even when parsing throws.
            inputStreamReader.close();
        }
    }


    public AppConfigurationEntry[] getAppConfigurationEntry(String appName) {
        LinkedList foundConfig = null;

        // Locks on the map object itself while fetching the list.
        synchronized(_appConfigurations) {
            foundConfig = (LinkedList) _appConfigurations.get(appName);
        }

        // An entry written as "app { };" produces an empty list, and that case returns null just
        // like an unknown name.
        if (foundConfig != null && foundConfig.size() != 0) {
            AppConfigurationEntry[] appEntries = new AppConfigurationEntry[foundConfig.size()];
            Iterator iterator = foundConfig.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                AppConfigurationEntry appConfigEntry = (AppConfigurationEntry)iterator.next();
                // A new AppConfigurationEntry is built for each call, so callers do not get the
                // objects held in the map.
                appEntries[i] = new AppConfigurationEntry (appConfigEntry.getLoginModuleName(), appConfigEntry.getControlFlag(), appConfigEntry.getOptions());
                i++;
            }
            return appEntries;
        }
        return null;
    }

    public synchronized void refresh()
    {
        try {
            init();
        } catch(IOException ioException) {
            throw (SecurityException)new SecurityException(ioException.getMessage()).initCause(ioException);
        }
    }

    private void readConfig(Reader reader, HashMap loginConfigs) throws IOException
    {

            if (!(reader instanceof BufferedReader))
                reader = new BufferedReader(reader);

            _streamTokenizer = new StreamTokenizer(reader);
            _lineNumber = 1;
            _streamTokenizer.quoteChar('"');
            // Making '$', '_' and '-' word characters lets them appear in unquoted names. Braces
            // stay single-character tokens, so a value containing ${...} must be quoted to reach
            // expand as one token.
            _streamTokenizer.wordChars('$', '$');
            _streamTokenizer.wordChars('_', '_');
            _streamTokenizer.wordChars('-', '-');

            _streamTokenizer.lowerCaseMode(false);
            _streamTokenizer.slashSlashComments(true);
            _streamTokenizer.slashStarComments(true);
            // End-of-line tokens must be reported so that nextToken can count lines.
            _streamTokenizer.eolIsSignificant(true);
            // Primes the lookahead before the first entry is parsed.
            _lookAhead = nextToken();

            while (_lookAhead != -1) {
                if (_testing)
                    System.out.print("\tReading next config entry: ");
                // Each call consumes one whole "name { ... };" entry, so the loop stops once the
                // lookahead reaches end of file (-1).
                parseLoginEntry(loginConfigs);
            }

    }

    private void parseLoginEntry(HashMap loginConfigs) throws IOException
    {
        LinkedList loginEntries = new LinkedList();
        // The app name is taken from the current token's text before the token is consumed.
        String streamWord = _streamTokenizer.sval;

        _lookAhead = nextToken();
        if(_testing)
            System.out.println("appName = " + streamWord);
        match("{");
        while (!peek("}")) {
            HashSet temporaryLoginMods = new HashSet();
            // Each module line is: class name, control flag, zero or more key=value options, then
            // ';'.
            String moduleClassName = match(MODULE_CLASS_NAME);
            String controlFlag = match(CONTROL_FLAG);
            AppConfigurationEntry.LoginModuleControlFlag loginModuleControlFlag = null;
            // Control flags are matched without regard to case; any other word aborts the whole
            // file with an IOException.
            if (controlFlag.equalsIgnoreCase("REQUIRED")) {
                loginModuleControlFlag = AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;
            } else if (controlFlag.equalsIgnoreCase("REQUISITE")) {
                loginModuleControlFlag = AppConfigurationEntry.LoginModuleControlFlag.REQUISITE;
            } else if (controlFlag.equalsIgnoreCase("SUFFICIENT")) {
                loginModuleControlFlag = AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT;
            } else if (controlFlag.equalsIgnoreCase("OPTIONAL")) {
                loginModuleControlFlag = AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL;
            } else {
                MessageFormat messageFormatter = new MessageFormat("Configuration Error:\n\tInvalid control flag, {0}");
                Object msgObj1[] = { controlFlag };

                throw new IOException(messageFormatter.format(msgObj1));
            }
                    HashMap options = new HashMap();
                    // Options repeat until a ';' is seen; a repeated key overwrites the earlier
                    // value in the map.
                    while (!peek(";")) {
                        String optionKey = match(OPTION_KEY);
                        match("=");
                        // Only the value is expanded, never the key.
                        String optionValue = expand(match(OPTION_VALUE));
                        options.put(optionKey,optionValue);
                    }

            // Consumes the ';' that peek found.
            _lookAhead = nextToken();
            if(_testing) {
                System.out.print("\t\t" + moduleClassName +", " + controlFlag.toString());
                Iterator iterator = options.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    System.out.print(", " + key + "=" + options.get(key).toString());
                }
                System.out.println("");
            }

            AppConfigurationEntry appConfigEntry = new AppConfigurationEntry (moduleClassName, loginModuleControlFlag, options);

            loginEntries.add(appConfigEntry);
        }
        match("}");
        match(";");

        // A name may appear only once per file; a second definition fails the whole load rather
        // than merging.
        if (loginConfigs.containsKey(streamWord)) {
            MessageFormat messageFormatter = new MessageFormat("Configuration Error:\n\tCan not specify multiple entries for {0}");
            Object msgObj[] = { streamWord };

            throw new IOException(messageFormatter.format(msgObj));
        } else {
            loginConfigs.put(streamWord, loginEntries);
            if(_testing)
                System.out.println("\t\t***Added entry for " + streamWord + " to overall configuration***");
        }
    }



    /**
     * Consumes the current token if it has the expected kind and returns its text for words and
     * quoted strings, or null for punctuation. StreamTokenizer reports words as -3 and a quoted
     * string as the quote character's code (34 here), and both set sval.
     */
    private String match(String matchString) throws IOException {
        String matchedString = null;
          switch (_lookAhead) {
            case -3:
            case 34:
                if (matchString.equalsIgnoreCase(MODULE_CLASS_NAME) ||
                    matchString.equalsIgnoreCase(CONTROL_FLAG) ||
                    matchString.equalsIgnoreCase(OPTION_KEY) ||
                    matchString.equalsIgnoreCase(OPTION_VALUE)) {
                    matchedString = _streamTokenizer.sval;
                } else {
                    MessageFormat messageFormatter = new MessageFormat("Configuration Error:\n\tLine {0}: expected [{1}], found [{2}]");
                    Object messageArgs1[] = { new Integer(_lineNumber), matchString, _streamTokenizer.sval };
                    throw new IOException(messageFormatter.format(messageArgs1));
                }
                _lookAhead = nextToken();
                break;
            // Reaching end of file where a token is still expected, such as a missing "};", lands
            // here.
            case -1:
                MessageFormat messageFormatter = new MessageFormat("Configuration Error:\n\texpected [{0}], read [end of file]");
                Object messageArgs[] = { matchString };
                throw new IOException(messageFormatter.format(messageArgs));
            // Single-character tokens come back as their character codes: 59 for ';', 61 for '=',
            // 123 for '{' and 125 for '}'.
            case 59:
                if (matchString.equalsIgnoreCase(";")) {
                  _lookAhead = nextToken();
                  break;
                }
                MessageFormat messageFormatter3 = new MessageFormat("Configuration Error:\n\tLine {0}: expected [{1}], found [{2}]");
                Object messageArgs3[] = { new Integer(_lineNumber), matchString, _streamTokenizer.sval };
                throw new IOException(messageFormatter3.format(messageArgs3));
            case 61:
                if (matchString.equalsIgnoreCase("=")) {
                  _lookAhead = nextToken();
                  break;
                }
                MessageFormat messageFormatter5 = new MessageFormat("Configuration Error:\n\tLine {0}: expected [{1}], found [{2}]");
                Object messageArgs5[] = { new Integer(_lineNumber), matchString, _streamTokenizer.sval };
                throw new IOException(messageFormatter5.format(messageArgs5));
            case 123:
                if (matchString.equalsIgnoreCase("{")) {
                  _lookAhead = nextToken();
                  break;
                }
                MessageFormat messageFormatter2 = new MessageFormat("Configuration Error:\n\tLine {0}: expected [{1}], found [{2}]");
                Object messageArgs2[] = { new Integer(_lineNumber), matchString, _streamTokenizer.sval };
                throw new IOException(messageFormatter2.format(messageArgs2));
            case 125:
                if (matchString.equalsIgnoreCase("}")) {
                  _lookAhead = nextToken();
                  break;
                }
                MessageFormat messageFormatter4 = new MessageFormat("Configuration Error:\n\tLine {0}: expected [{1}], found [{2}]");
                Object messageArgs4[] = { new Integer(_lineNumber), matchString, _streamTokenizer.sval };
                throw new IOException(messageFormatter4.format(messageArgs4));
            default:
                MessageFormat messageFormatter1 = new MessageFormat("Configuration Error:\n\tLine {0}: expected [{1}], found [{2}]");
                Object messageArgs6[] = { new Integer(_lineNumber), matchString, _streamTokenizer.sval };
                throw new IOException(messageFormatter1.format(messageArgs6));
          }

        return matchedString;
    }


    /**
     * Unlike match, this never consumes a token and never throws; only ',', ';', '{' and '}' can
     * be recognised, so a word or quoted string always yields false.
     */
    private boolean peek(String peekString) {
        boolean foundIt = false;
        switch (_lookAhead) {
            case 44:
            if (peekString.equalsIgnoreCase(",")) {foundIt = true;}
            break;
            case 59:
            if (peekString.equalsIgnoreCase(";")) {foundIt = true;}
            break;
            case 123:
            if (peekString.equalsIgnoreCase("{")) {foundIt = true;}
            break;
            case 125:
            if (peekString.equalsIgnoreCase("}")) {foundIt = true;}
            break;
        default:
            break;
        }
        return foundIt;
    }


    // skips end-of-line tokens, counting lines
    private int nextToken() throws IOException {
        int i;
    // TT_EOL is reported as 10; skipping it here keeps line breaks out of the grammar.
    while ((i = _streamTokenizer.nextToken()) == 10)
    _lineNumber++;
    return i;
    }

    private InputStream getInputStream(URL url) throws IOException {
    if("file".equals(url.getProtocol())) {
            // File URLs are opened as a local path, with '/' swapped for the platform separator.
            String filePath = url.getFile().replace('/', File.separatorChar);
            return new FileInputStream(filePath);
    }
    return url.openStream();
    }


    // replaces ${property} with the system property value and ${/} with the file separator
    private static String expand(String s) {
        // An empty string, or expansion turned off, returns the input unchanged.
        if (_expandProperties && !"".equals(s)) {
            int endIndex = 0;
            StringBuffer convertedString = new StringBuffer();
            // Each pass copies the text up to the next "${", then the value of the name before the
            // following "}", and resumes after that "}". Example: "before ${os.name} after" finds
            // "${" at 7, appends "before ", finds "}" at 16, appends the value of os.name, then at
            // 17 finds no more "${" and appends " after".
            for (int startIndex = 0; startIndex < s.length(); startIndex = endIndex + 1) {
                endIndex = startIndex;
                startIndex = s.indexOf("${", startIndex);
                if (startIndex < 0) {
                    convertedString.append(s.substring(endIndex));
                    break;
                }
                convertedString.append(s.substring(endIndex, startIndex));
                endIndex = s.indexOf("}", startIndex);
                if (endIndex < 0) {
                    // A "${" with no closing brace is kept as written, so "messed up ${ junk"
                    // comes back unchanged.
                    convertedString.append(s.substring(startIndex));
                    break;
                }
                String propertyName = s.substring(startIndex + 2, endIndex);
                String propertyValue = (String)null;
                if (propertyName.length() > 0) {
                    if ("/".equals(propertyName))
                        propertyValue = File.separator;
                    else
                        propertyValue = System.getProperty(propertyName);
                }
                // An unset property or an empty name "${}" adds nothing, so the reference
                // disappears from the result.
                if (propertyValue != null)
                    convertedString.append(propertyValue);
            }

            return convertedString.toString();
        } else {
            return s;
        }
    }

    /**
     * Construction reads the file named by the property first, so if that file is missing a
     * SecurityException is thrown before any of the expansion samples print.
     */
    public static void main(String[] args) {
        _expandProperties = true;
        System.setProperty("java.security.auth.login.config","c:/_a/lwi/security/jaas/jaas.config");
        LwiConfigFile log = new LwiConfigFile();
        String[] A_TEST = new String[] {
            "this is a normal string",
            "${os.name}",
            "before ${os.name}",
            "${os.name} after",
            "${os.name}${os.arch}",
            "before ${os.name} and ${os.arch} after",
            "messed up ${ junk",
            "ok messed ${os.name}${",
            "ok messed 2 ${os.name}${ and more",
            "this is a file${os.name}${/}${os.arch}",
        };
        for(int i=0;i<A_TEST.length;i++) {
            System.out.println(A_TEST[i] + "=" + expand(A_TEST[i]));
        }
    }
}
