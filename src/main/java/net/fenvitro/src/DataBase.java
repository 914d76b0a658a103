/*
 * Keeps portal data in one file under the plugin folder using Java object serialization, while the
 * Plugin's own load and save methods read and write the streams. Saving writes a temporary file
 * first and then replaces the store with it. Both paths log the outcome and swallow exceptions.
 */
package net.fenvitro.src;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

public final class DataBase
{
  private static final String path = "plugins/FenviTro";
  private static final String file = "/signports.store";
  
  public static void load(Plugin plugin, Logger logger)
  {
    try
    {
      // Any exception, including a missing store on first run, reaches the catch, which calls
      // failedToLoad.
      try(FileInputStream fis = new FileInputStream(path + file); ObjectInputStream ois = new ObjectInputStream(fis))
      {
        plugin.load(ois);
      }
      
      logger.info("[FenviTro] - portals loaded!");
    }
    catch(Exception ex)
    {
      plugin.failedToLoad();
      
      logger.info("[FenviTro] - failed to load portals!");
      
      ex.printStackTrace();
    }
  }
  
  public static void save(Plugin plugin, Logger logger)
  {
    try
    {
      // The result of mkdirs is ignored, so a folder that cannot be created only fails when the
      // temp file is opened.
      new File(path).mkdirs();
      
      // The data is written beside the store and moved over it only once it is complete.
      File temp = new File(path + file + ".tmp");
      try(FileOutputStream fos = new FileOutputStream(temp); ObjectOutputStream oos = new ObjectOutputStream(fos))
      {
        plugin.save(oos);
        
        oos.flush();
      }
      // If serialization threw, this move is skipped and the previous store stays intact.
      Files.move(temp.toPath(), new File(path + file).toPath(), StandardCopyOption.REPLACE_EXISTING);
      
      logger.info("[FenviTro] - portals saved!");
    }
    catch(Exception ex)
    {
      logger.info("[FenviTro] - failed to save portals!");
      
      ex.printStackTrace();
    }
  }
}
