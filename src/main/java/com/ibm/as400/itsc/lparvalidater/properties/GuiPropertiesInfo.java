package com.ibm.as400.itsc.lparvalidater.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Class to store GUI related Properties
 *
 */
public class GuiPropertiesInfo
{
   /**
    * These strings are the key names in the stored file. Renaming one leaves values saved under
    * the old name unread.
    */
   private final String LVT_SAVE_DIRECTORY            = "LVT_SAVE_DIRECTORY";
   private final String LVT_DUMP_DIRECTORY            = "LVT_DUMP_DIRECTORY";
   private final String LVT_SAVE_REPORT_DIRECTORY     = "LVT_SAVE_REPORT_DIREDCTORY";
   private final String SHOW_STARTUP_MESSAGE          = "SHOW_STARTUP_MESSAGE";
   private final String FILE_DEFINITION               = "LVT GUI Properties File";
   private final String LVT_MAIN_FRAME_HEIGHT         = "FRAME_HEIGHT";
   private final String LVT_MAIN_FRAME_WIDTH          = "FRAME_WIDTH";
   private final String COLUMN_WIDTH                  = "COLUMN_WIDTH";
   
   /**
    * guiProps is static and shared by all instances; each constructor reloads it.
    * guiPropertiesFile is per instance.
    */
   static Properties guiProps = null;
   File guiPropertiesFile = null;
   
   /**
    * Constructor
    */
   public GuiPropertiesInfo() 
   {
      try 
      {
         loadGuiPropertiesFile();
      }
      catch(Exception e) 
      {
         e.printStackTrace();
      }
   }
   
   
   /**
    * Method to load the "guiprops.prop" file within the current working directory.
    * 
    */
   public void loadGuiPropertiesFile() 
   {
      String currentDirectory = System.getProperty("user.dir");
      
      
      try 
      {
         // The file location is fixed from user.dir when loading.
         guiPropertiesFile = new File(currentDirectory + "//" + "guiprops.prop");
         guiProps = new Properties();

         if (guiPropertiesFile.exists()) 
         {
            FileInputStream guiPropertiesIn = new FileInputStream(guiPropertiesFile);
            guiProps.load(guiPropertiesIn);
            guiPropertiesIn.close();
         }
         else 
         {
            guiPropertiesFile.createNewFile();
         }
         // Storing straight after loading rewrites the file with the header comment, and on first
         // run leaves it holding only that header.
         FileOutputStream guiPropertiesOut = new FileOutputStream(guiPropertiesFile);
         guiProps.store(guiPropertiesOut, FILE_DEFINITION);
         guiPropertiesOut.close();
      }
      catch(IOException ioe) 
      {
         ioe.printStackTrace();
      }
   }

   /** 
    * Set the directory, which is a property that holds the directory in which
    * the reports created will set up
    * 
    * @param String directory
    */
   public void setSaveReportDirectory(String saveReportDirectory) 
   {
      try 
      {
         // Every setter rewrites the whole file, so values changed in memory by other calls are
         // saved too.
         guiProps.setProperty(LVT_SAVE_REPORT_DIRECTORY, saveReportDirectory);
         FileOutputStream guiPropertiesOut = new FileOutputStream(guiPropertiesFile);
         guiProps.store(guiPropertiesOut, FILE_DEFINITION);
         guiPropertiesOut.close();
      } 
      catch(Exception e) 
      {
         e.printStackTrace();
      }
   }
   
   /** 
    * Returns the directory, which is a property that holds the directory in which
    * the reports created will set up
    * 
    * @return String the directory
    */   
   public String getSaveReportDirectory() 
   {
      // An unset key yields "null" plus the separator, never null.
      return guiProps.getProperty(LVT_SAVE_REPORT_DIRECTORY) + File.separator;
   }

   /** 
    * Set the directory, which is a property that holds the directory in which
    * the LVT files (i.e. serialized model object, xml, reports, texts, etc) 
    * are saved to.
    * 
    * @param String directory
    */
   public void setSaveLvtDirectory(String saveDirectory) 
   {
      try 
      {
         guiProps.setProperty(LVT_SAVE_DIRECTORY, saveDirectory);
         FileOutputStream guiPropertiesOut = new FileOutputStream(guiPropertiesFile);
         guiProps.store(guiPropertiesOut, FILE_DEFINITION);
         guiPropertiesOut.close();
      } 
      catch(Exception e) 
      {
         e.printStackTrace();
      }
   }

   /** 
    * Set the directory, which is a property that holds the directory in which
    * dump files are saved to.
    * 
    * @param String directory
    */
   public void setSaveDumpDirectory(String saveDirectory) 
   {
      try 
      {
         guiProps.setProperty(LVT_DUMP_DIRECTORY, saveDirectory);
         FileOutputStream guiPropertiesOut = new FileOutputStream(guiPropertiesFile);
         guiProps.store(guiPropertiesOut, FILE_DEFINITION);
         guiPropertiesOut.close();
      } 
      catch(Exception e) 
      {
         e.printStackTrace();
      }
   }

   /** 
    * Returns the directory, which is a property that holds the directory in which
    * the LVT files (i.e. serialized model object, xml, reports, texts, etc) 
    * are saved to.
    * 
    * @return String the directory
    */   
   public String getSaveLvtDirectory() 
   {
      return guiProps.getProperty(LVT_SAVE_DIRECTORY) + File.separator;
   }

   /** 
    * Returns the directory, which is a property that holds the directory in which
    * dump files are saved to.
    * 
    * @return String the directory
    */   
   public String getSaveDumpDirectory() 
   {
      return guiProps.getProperty(LVT_DUMP_DIRECTORY) + File.separator;
   }

   /** 
    * Sets the height, which is a property that holds the height size for  
    * the LVT's main frame.
    * 
    * @param double height
    */   
   public void setLvtFrameHeight(double height) 
   {
      try 
      {
         // String.valueOf stores 600 as "600.0", and the getter reads it back with
         // Double.parseDouble.
         guiProps.setProperty(LVT_MAIN_FRAME_HEIGHT, String.valueOf(height));
         FileOutputStream guiPropertiesOut = new FileOutputStream(guiPropertiesFile);
         guiProps.store(guiPropertiesOut, FILE_DEFINITION);
         guiPropertiesOut.close();
      } 
      catch(Exception e) 
      {
      }   
   }
   
   /** 
    * Returns the height, a property that holds the height size for  
    * the LVT's main frame.
    * 
    * @return double the height, or 0 if not set
    */   
   public double getLvtFrameHeight() 
   {
      double height = 0;
      String heightStr = null;
      if ((heightStr = guiProps.getProperty(LVT_MAIN_FRAME_HEIGHT)) != null) 
      {
         // A malformed value throws NumberFormatException to the caller.
         height = Double.parseDouble(heightStr);
      }
      return height;
   }

   /** 
    * Sets the width, which is a property that holds the width size for  
    * the LVT's main frame.
    * 
    * @param double width
    */   
   public void setLvtFrameWidth(double width) 
   {
      try 
      {
      guiProps.setProperty(LVT_MAIN_FRAME_WIDTH, String.valueOf(width));
         FileOutputStream guiPropertiesOut = new FileOutputStream(guiPropertiesFile);
         guiProps.store(guiPropertiesOut, FILE_DEFINITION);
         guiPropertiesOut.close();
      }
      catch(Exception e) 
      {
      }   
   }

   /** 
    * Returns the width, a property that holds the width size for  
    * the LVT's main frame.
    * 
    * @return double the width, or 0 if not set
    */   
   public double getLvtFrameWidth() 
   {
      double width = 0;
      String widthStr = null;
      if ((widthStr = guiProps.getProperty(LVT_MAIN_FRAME_WIDTH)) != null) 
      {
         width = Double.parseDouble(widthStr);
      }
      return width;
   }

   /** 
    * This method is used to set the width of the columns in the relevant tower page.
    * The tower is a String representing the tower whose table columns' width
    * will be set.
    * 
    * @param String the tower
    * @param int the width in pixels
    */
   public void setTowerPageColumnWidth(String tower, int width) 
   {
      try 
      {
         // The key is built from the tower name, so tower "Main" is stored as "Main_COLUMN_WIDTH".
         guiProps.setProperty(tower + '_' + COLUMN_WIDTH, String.valueOf(width));
         FileOutputStream guiPropertiesOut = new FileOutputStream(guiPropertiesFile);
         guiProps.store(guiPropertiesOut, FILE_DEFINITION);
         guiPropertiesOut.close();
      }
      catch(Exception e) 
      {
      }
   }

   /** 
    * This method is to obtain the width of the column for the relevant tower page.
    * The tower is a String representing the tower whose table columns' width
    * was set.
    * 
    * @param String the tower
    * @return int
    */
   public int getColumnWidth(String tower) 
   {
      int width = 0;
      String widthStr = guiProps.getProperty(tower + '_' + COLUMN_WIDTH); 
      
      if (widthStr != null) 
      {
         // Text that is not an integer throws NumberFormatException.
         width = Integer.parseInt(widthStr);
      }
      return width;
   }
   
   /** 
    * This method is used to set the boolean flag whose value will determine 
    * whether the startup message is shown.
    * 
    * @param boolean show
    */
   public void setShowStartupMessage(boolean show) 
   {
      try 
      {
         guiProps.setProperty(SHOW_STARTUP_MESSAGE, String.valueOf(show));
         FileOutputStream guiPropertiesOut = new FileOutputStream(guiPropertiesFile);
         guiProps.store(guiPropertiesOut, FILE_DEFINITION);
         guiPropertiesOut.close();
      }
      catch(Exception e) 
      {
      }
   }

   /** 
    * This method is used to obtain the boolean flag whose value will determine 
    * whether the startup message is shown.
    * 
    * @return boolean show, true if not set
    */
   public boolean showStartupMessage() 
   {
      boolean show = true;
      String showStartupMessage = guiProps.getProperty(SHOW_STARTUP_MESSAGE); 
      
      // An absent or empty value means the message is shown. Any text other than "true", ignoring
      // case, means it is not shown.
      if ((showStartupMessage != null) && (showStartupMessage.length() != 0)) 
      {
         Boolean bool = new Boolean(showStartupMessage);
         show = bool.booleanValue();
      }
      return show;
   }

}
