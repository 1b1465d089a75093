package com.ibm.estimatorhelpers;

import com.ibm.estimatorhelpers.stringservices.Formatters;
import com.ibm.estimatorhelpers.usermisc.BasicUser;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Wrapper class for the java Hashtable class so that some convenient servlet specific/applicable methods can be attached.
 */
public class WebUserTable extends Hashtable {

  protected static String copyright() {
  return    Copyright.IBM_COPYRIGHT_SHORT;
  }
  

  /**
   * generated serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  
  /**
  Constructor for this extension of the java.util.Hashtable class.
   @param size initial capacity to avoid unnecessary sizing events of the table. 
   **/
  public WebUserTable(int size) {
    // Initial capacity only; the table still grows past it.
    super(size);
  }

  ///
  /// remove users that have not been used for longer than the given number of minutes
  public synchronized void cleanWebUsers(int ageTimeInMinutes) {
      // The product is computed in int before widening to long, so inputs above 35,791 minutes
      // overflow. For example, 30 minutes gives 1,800,000 ms.
      long ageTimeInMilliseconds = ageTimeInMinutes * 60 * 1000;
      cleanWebUsers(ageTimeInMilliseconds);
  }
  
  ///
  private void cleanWebUsers(long ageTimeInMilliseconds) {
      // The public caller already holds this table's monitor, and the nested synchronized block
      // re-enters it.
      if (this.isEmpty()) {
          return;
      } else {
          synchronized (this) {
              Date nowDate = new Date();
              Iterator iter = this.values().iterator();
              while (iter.hasNext()) {
                  BasicUser element = (BasicUser) iter.next();

                  long webUserAge = nowDate.getTime() - element.getLastUsedDate().getTime();
                  // Age counts from last use, not creation. A user is removed only when strictly
                  // older than the limit.
                  if (webUserAge > ageTimeInMilliseconds) {
                      // Removing through the values iterator also removes the key, with no
                      // ConcurrentModificationException.
                      iter.remove();
                  }
              }
          }
      }
  }

  /**
  add this basicUser to the client data within this table
   @param newWebUser  BasicUser web discrete user to add to set
   @param tri  BasicThreadRequestInfo thread context with sessionID
   **/
  public synchronized void addUser(BasicUser newWebUser, BasicThreadRequestInfo tri) {
      // Keys are session ids. Hashtable throws NullPointerException for a null key or user.
      if (this.get(tri.getSessionId()) == null) {
          // this session is unknown to the servlet
          this.put(tri.getSessionId(), newWebUser);

      } else {

          // this session is in the table already: replace its user
          remove(tri.getSessionId());
          // The old entry is replaced, so only one user is kept per session.
          put(tri.getSessionId(), newWebUser);
      }
  }

  
  /**
   * produces a simple HTML formatted status report for all the current web users
   * @return String resulting status as an HTML table
     **/
    public synchronized String statusWebUsers() {
        StringBuilder buff = new StringBuilder(200);

        buff.append("<p>Web Users=");
        buff.append(this.size());
        buff.append("</p>");

        Date nowDate = new Date();
        if (!this.isEmpty()) {
            buff.append("<table border>");

            // headings
            buff.append("<tr><th>Session</th><th>Inactive</th><th>HeartBeats</th><th>Age</th><th>Loc</th><th>Page</th></tr>");

            Iterator iter = this.keySet().iterator();
            while (iter.hasNext()) {

              String key = (String)iter.next();
              BasicUser element = (BasicUser) this.get(key);

                // Milliseconds become minutes. For example, 90,000 ms is 1.5 minutes.
                double webUserAge =
                    ((double) (nowDate.getTime() -
                               element.getLastUsedDate().getTime())) /
                    /* convert to minutes from milliseconds */
                    (60.0 * 1000.0);
                buff.append("<tr><td>");
                buff.append(key);
                buff.append("</td><td");
                // Under 1.2 minutes shows green and over 10 minutes shows red. Anything in between
                // is left uncoloured.
                if (webUserAge < 1.2) {
                    buff.append(" bgcolor=\"green\"");
                } else {
                    if (webUserAge > 10.0) {
                        buff.append(" bgcolor=\"red\"");
                    }
                }
                // put age in minutes in column
                buff.append(" align=\"right\">");
                buff.append(Formatters.INTERNAL_ONE_DECIMAL.format(webUserAge));
                buff.append("</td><td>");
                buff.append(element.getBeatCount());
                buff.append("</td><td>");

                buff.append(Formatters.INTERNAL_ONE_DECIMAL.format(
                            ((double) (nowDate.getTime() -
                                       element.getCreatedDate().getTime())) /
                            (60.0 * 1000.0)));
                buff.append("</td><td>");
                buff.append(element.getCurNavBook().getName());
                buff.append("</td><td>");
                buff.append(element.getCurNavBook().getCurPageNumber());
                buff.append("</td></tr>");
            }
            buff.append("</table>");
        }

        return buff.toString();
    }

  /**
   * get the BasicUser associated with a particular sessionID.
   *
   * @param sessionID String
   * @return BasicUser, or null if there is none
   */

  public BasicUser getUser(String sessionID)
  {
    // Returns null for an unknown session id. Hashtable.get is itself synchronized.
    return (BasicUser) this.get(sessionID);
  }

}
