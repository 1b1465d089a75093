/*
 * Builds a text report from added body strings, each with its own title and description, and
 * writes it either to a file or to an in-memory buffer that getReport returns. create walks the
 * bodies in the order added. For each one it writes a centered title and header rows, then the
 * body, an end marker after the last one, and a page break between bodies. Titles and descriptions
 * pair with bodies by index and fall back to defaults when missing. All output passes through
 * write, which picks the destination from the viewable flag, so the flag and the file name must be
 * set before create.
 */
package com.ibm.as400.itsc.lparvalidater;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Utilities;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Writes the LPAR Validation Tool report either to a file or to an
 * in-memory viewable report.
 */

public class ReportGenerator
{

   public static final String COPYRIGHT =
     "(C)Copyright IBM Corp. 2003";

   public static final String DFT_RPT_TITLE = "LPAR Validation Tool Report";
  public static final String DFT_RPT_DESCRIPTION = "LVT";
   protected static final String DFT_HDR_FMT = "{0} {1}";
   /**
    * Width, in characters, of the label column in header rows (20).
    */
   protected static final int DFT_HDR_DESC_LEN = 0x14;
   protected static final int DFT_HDR_DATA_LEN = 0x32;
   /**
    * Selects the destination: true appends to m_report, false writes to the report file.
    */
   private boolean m_createViewableReport = false;
   /**
    * Column count used for centering text and spacing strings across a line.
    */
   private int m_pageWidth = 72;
   /**
    * Index of the body being written; getTitle, getDescription and isLastReport read it.
    */
   private int m_currentDataIndex = 0;
   /**
    * Taken once at construction, so every header shows when this generator was created, not when
    * create ran.
    */
   private Date m_date = new Date();
   private FileOutputStream m_stream = null;
   private String m_rptFileName = "lvtrpt.txt";
   /**
    * Collects viewable output; nothing here clears it, so repeated create calls in viewable mode
    * keep appending.
    */
   private StringBuffer m_report = new StringBuffer();

   /**
    * Report bodies; the same index picks the matching title and description.
    */
   private Vector<String> m_data = new Vector<>();

   private Vector<String> m_descriptions = new Vector<>();

   private Vector<String> m_titles = new Vector<>();

   public ReportGenerator()
   {
   }

   public void addDescription( String description )
   {
      m_descriptions.add(description);
   }

   public void addReport( String report )
   {
      m_data.add(report);
   }

   public void addTitle( String title )
   {
      m_titles.add(title);
   }

   /**
    * Writes the strings on one line, followed by equal spacing.
    * 
    * @param s
    *           the strings to write
    */
   protected void centerAndWrite( String[] s ) throws Exception
   {
      if ( s == null )
      {
         return;
      }

      int stringLength = 0x0;
      int spacing = 0x0;
      String fullString = "";

      for ( int i = 0; i < s.length; ++i )
      {
         stringLength += s[i].length();
         fullString += s[i];

      }

      if ( stringLength > m_pageWidth )
      {
         stringLength = m_pageWidth;
      }

      // The leftover page width is split evenly into the spaces written after each string: strings
      // of 10 and 20 characters on a 72-column page get (72 - 30) / 2 = 21 spaces each. Text wider
      // than the page counts as page width, which leaves no spacing.
      spacing = ( m_pageWidth - stringLength ) / s.length;

      for ( int i = 0; i < s.length; ++i )
      {
         write(s[i]);
         writeSpaces(spacing);
      }
      newline();
   }

   /**
    * Writes each line of the string centered on the page.
    */
   protected void centerAndWrite( String s ) throws Exception
   {
      if ( s == null )
      {
         return;
      }

      boolean finished = false;
      int start = 0x0;
      // Lines are joined by newlines with none after the last. Each next line starts just past
      // the separator found, while the next separator is searched from one character past it.
      int end = s.indexOf(Utilities.LINEFEED);
      String substring;

      do
      {
         if ( end == -1 )
         {
            finished = true;
            end = s.length();
         }
         substring = s.substring(start, end);

         // A newline goes before every line except the first, so none follows the last line.
         if ( start > 0 )
         {
            newline();
         }
         write(Utilities.centerString(substring, m_pageWidth));
         start = end + Utilities.LINEFEED.length();
         end = s.indexOf(Utilities.LINEFEED, end + 0x1);
      }
      while ( !finished );
   }

   /**
    * Opens the file only in file mode, then writes every body with its index set as current. Any
    * failure is rethrown as a plain Exception that keeps only the original message.
    */
   public void create() throws Exception
   {
      try
      {
         if ( !isViewable() )
         {
            m_stream = getStream();
         }

         for ( int i = 0; i < m_data.size(); i++ )
         {
            setCurrentDataIndex(i);

            writeReport(i);
         }

      }
      catch ( Throwable t )
      {
         throw new Exception( t.getMessage() );

      }
      finally
      {
         // Closing and clearing the stream lets the next create open the file again and overwrite
         // it.
         if ( !isViewable() && m_stream != null )
         {
            m_stream.close();
            m_stream = null;

         }

      }
   }

   /**
    * File output gets a form feed. Viewable output has form feeds stripped, so it gets five blank
    * lines as the separator instead.
    */
   protected void forcePageBreak() throws Exception
   {
      if ( !isViewable() )
      {
         formfeed(); // For printer
      }
      else
      {
         // write line feeds to scroll the text area
         for ( int i = 0x0; i < 0x5; ++i )
         {
            newline();

         }

      }
   }

   protected void formfeed() throws Exception
   {
      write(Utilities.FORMFEED);
   }

   private int getCurrentDataIndex()
   {
      return m_currentDataIndex;
   }

   protected Vector<String> getData()
   {
      return m_data;
   }

   protected String getDescription()
   {
      String description = DFT_RPT_DESCRIPTION;
      if ( getCurrentDataIndex() < m_descriptions.size() )
      {
         description = m_descriptions.elementAt(getCurrentDataIndex());
      }
      return description;
   }

   protected final int getHeaderDataLength()
   {
      return DFT_HDR_DATA_LEN;
   }

   /**
    * Pads the label to the 20-column description width with '.' and ':' through
    * Utilities.padString, the same way as the header rows.
    */
   protected String getHeader( String label )
   {
      return
         Utilities.padString(label,
         ".",
         ":",
         this.getHeaderDescriptionLength() );

   }

   protected String getBlankHeader()
   {
      return
         Utilities.padString("",
         " ",
         " ",
         this.getHeaderDescriptionLength() );

   }

   protected final int getHeaderDescriptionLength()
   {
      return DFT_HDR_DESC_LEN;
   }

   protected final String getHeaderFormat()
   {
      return DFT_HDR_FMT + Utilities.LINEFEED;

   }

   /**
    * Returns the first body; throws if none have been added.
    */
   protected Object getObject()
   {
      return m_data.elementAt(0);
   }

   /**
    * Gets the pageWidth attribute of the ReportGenerator object
    * 
    * @return the pageWidth value
    */
   protected int getPageWidth()
   {
      return m_pageWidth;
   }

   public String getReport()
   {
      return m_report.toString();
   }

   public String getReportFileName()
   {
      return m_rptFileName;
   }

   protected FileOutputStream getStream() throws FileNotFoundException
   {
      // A stream supplied through setStream is reused; otherwise the report file is opened anew,
      // replacing any existing contents.
      if ( m_stream != null )
      {
         return m_stream;
      }
      else
      {
         return new FileOutputStream(m_rptFileName,false);
      }
   }

   protected String getTitle()
   {
      String title = DFT_RPT_TITLE;
      if ( getCurrentDataIndex() < m_titles.size() )
      {
         title = m_titles.elementAt(getCurrentDataIndex());
      }
      return title;
   }

   protected boolean isLastReport()
   {
      // True only for the final body; with no bodies the comparison is against -1, which no valid
      // index matches.
      return ( getCurrentDataIndex() == m_data.size() - 0x1 );
   }

   public boolean isViewable()
   {
      return m_createViewableReport;
   }

   protected void newline() throws Exception
   {
      write(Utilities.LINEFEED);
   }

   public void setCreateViewableReport( boolean newCreateViewableReport )
   {
      m_createViewableReport = newCreateViewableReport;
   }

   /**
    * Sets the currentDataIndex attribute of the ReportGenerator object
    * 
    * @param currentDataIndex
    *           The new currentDataIndex value
    */
   private void setCurrentDataIndex( int currentDataIndex )
   {
      m_currentDataIndex = currentDataIndex;
   }

   /**
    * Sets the pageWidth attribute of the ReportGenerator object
    * 
    * @param pageWidth
    *           The new pageWidth value
    */
   protected void setPageWidth( int pageWidth )
   {
      m_pageWidth = pageWidth;
   }

   public void setReportFileName( String newRptFileName )
   {
      m_rptFileName = newRptFileName;
   }

   protected void setStream( FileOutputStream stream )
   {
      m_stream = stream;
   }

   /**
    * Appends the data to the viewable report, without form feeds, or writes
    * it to the report file.
    * 
    * @param data
    *           java.lang.String
    */
   protected void write( String data ) throws Exception
   {
      try
      {

         // Form feeds are removed in viewable mode; file output keeps them.
         if ( isViewable() )
         {
            String s = data;

            s = Utilities.removeString(s, Utilities.FORMFEED);

            m_report.append(s);

         }
         else
         {
            // File mode needs the stream that create opens; the bytes use the platform default
            // charset.
            m_stream.write(data.getBytes());
         }

      }
      catch ( Throwable t )
      {
         throw new Exception( "Error generating report : " + t.getMessage() );
      }
   }

   protected void writeBody() throws Exception
   {
      StringBuffer sbBody = new StringBuffer();
      // With no bodies, a centered notice takes the place of the body.
      if ( m_data.size() > 0 )
      {
         sbBody.append(m_data.elementAt( getCurrentDataIndex() ).toString());

      }
      else
      {
         newline();
         sbBody.append(Utilities.centerString(
            "!!! No data specified !!!", getPageWidth()) );

      }
      newline();
      write(sbBody.toString());

   }

   protected void writeEndOfReport() throws Exception
   {
      newline();
      newline();
      centerAndWrite ( "* * * * * END OF REPORT * * * * *" );
      newline();

   }

   protected void writeFooter() throws Exception
   {
   }

   /**
    * The title is centered and followed by two blank lines. Then come label/value rows, each
    * formatted as '{0} {1}' plus a line feed; the File row appears only in file mode.
    */
   protected void writeHeader( int index ) throws Exception
   {
      StringBuffer sb = new StringBuffer();
      centerAndWrite(getTitle());
     newline();
      newline();

      String format = getHeaderFormat();
      Object[] args = new Object[2];
      int descLength = getHeaderDescriptionLength();
      getHeaderDataLength();

      args[0] = Utilities.padString("Version", ".",
        ":", descLength);
      args[1] = LPARValidater.getVersion();
      sb.append (MessageFormat.format( format, args) );

      args[0] = Utilities.padString("Description", ".",
                  ":", descLength);
      args[1] = getDescription();
      sb.append(MessageFormat.format( format, args) );

      if ( !isViewable() )
      {
         args[0] = Utilities.padString("File", ".",
           ":", descLength);
         args[1] = getReportFileName();
         sb.append(MessageFormat.format( format, args) );
      }
      args[0] = Utilities.padString("Date", ".",
                  ":", descLength);
      args[1] = m_date.toString();
      sb.append(MessageFormat.format( format, args) );

      write(sb.toString());

   }

   /**
    * Order for each body: header, body, end marker on the last body only, footer, then a page
    * break except after the last body.
    */
   protected void writeReport( int index ) throws Exception
   {
      writeHeader(index);
      writeBody();
      if ( isLastReport() )
      {
         writeEndOfReport();
      }
      writeFooter();
      if ( !isLastReport() )
      {
         forcePageBreak();
      }
   }

   protected void writeSpaces( int spaces ) throws Exception
   {
      for ( int i = 0; i < spaces; ++i )
      {
         // One write call per space.
         write(" ");
      }
   }
}
