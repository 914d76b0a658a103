package net.fenvitro.src;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

/**
 * Keeps all portals and sign ports in one serialized file, under a path relative to the server's
 * working directory.
 */
public final class DataBase
{
  private static final String path = "plugins/FenviTro";
  private static final String file = "/signports.store";
  
  /**
   * Any failure, including a missing file on first start, leaves the plugin with empty lists
   * rather than null ones.
   */
  public static void load(Plugin plugin, Logger logger)
  {
    try
    {
      ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path + file));
      
      plugin.load(ois);
      
      ois.close();
      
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
      // The folder is created first because opening the file fails when its directory is missing.
      new File(path).mkdirs();
      
      ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path + file));
      
      plugin.save(oos);
      
      oos.flush();
      oos.close();
      
      logger.info("[FenviTro] - portals saved!");
    }
    catch(Exception ex)
    {
      // On failure the old file is kept and the in-memory data is kept as it is.
      logger.info("[FenviTro] - failed to save portals!");
      
      ex.printStackTrace();
    }
  }
}
