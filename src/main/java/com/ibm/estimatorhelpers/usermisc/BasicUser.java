package com.ibm.estimatorhelpers.usermisc;

import com.ibm.estimatorhelpers.BasicThreadRequestInfo;
import com.ibm.estimatorhelpers.stringservices.Formatters;
import com.ibm.estimatorhelpers.ui.NavBookLike;

import java.util.Date;
import java.util.Locale;

/**
 * One web user of an estimator: language, number formats, the book being worked on, and when the
 * user was created and last used. WebUserTable keeps one per session.
 */
public class BasicUser {

	/** Number of users created since the class loaded. */
	private static int userCounter = 0;

	private final Locale languageLocale;
	private final Formatters formatters;
	private final Date createdDate = new Date();
	private Date lastUsedDate = createdDate;
	private int beatCount = 0;
	private final NavBookLike curNavBook;
	private boolean debugEnabled = false;
	private String licLangCode;

	/**
	 * A user in the given language, working on the given book. The licence language starts as the
	 * locale's language code.
	 */
	public BasicUser(Locale languageLocale, NavBookLike curNavBook) {
		this.languageLocale = languageLocale;
		this.formatters = new Formatters(languageLocale);
		this.curNavBook = curNavBook;
		this.licLangCode = languageLocale.getLanguage();
		synchronized (BasicUser.class) {
			userCounter++;
		}
	}

	public static int getUserCounter() {
		return userCounter;
	}

	public Locale getLanguageLocale() {
		return languageLocale;
	}

	public Formatters getFormatters() {
		return formatters;
	}

	public NavBookLike getCurNavBook() {
		return curNavBook;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public Date getLastUsedDate() {
		return lastUsedDate;
	}

	public int getBeatCount() {
		return beatCount;
	}

	/**
	 * The name of the host that serves this request, up to its first dot ("web1.example.com"
	 * gives "web1"). An address in digits is kept whole; without a request it is empty.
	 */
	public String getShortHostName(BasicThreadRequestInfo tri) {
		if (tri.getRequest() == null) {
			return "";
		}
		String host = tri.getRequest().getLocalName();
		int dot = host.indexOf('.');
		if (dot > 0 && !Character.isDigit(host.charAt(0))) {
			return host.substring(0, dot);
		}
		return host;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public String getLicLangCode() {
		return licLangCode;
	}

	public void setLicLangCode(String licLangCode) {
		this.licLangCode = licLangCode;
	}
}
