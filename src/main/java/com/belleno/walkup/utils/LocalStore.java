/*
 * Keeps small pieces of state in app-private files. Java-serialized objects go through saveObject
 * and loadObject. A text file maps city ids to the date a task was finished. A counter lives in
 * "0.data", stored as a binary string wrapped in random bits. The counter methods go through
 * readCounter and writeCounter, which rely on the serialization helpers; the task methods read and
 * write the text file directly.
 */
package com.belleno.walkup.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LocalStore {
	public static String lineSeparator = System.getProperty("line.separator");
	private Context context;

	public LocalStore(Context context) {
		this.context = context;
	}
	/**
	 * A null object is skipped, leaving any earlier file as it is. Otherwise the file is
	 * overwritten in private mode, and the object must be Serializable.
	 */
	public static void saveObject(Context context,Object o,String fileName) throws Exception{  
        if(o!=null){     
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);  
            ObjectOutputStream os = new ObjectOutputStream(fos);     
            os.writeObject(o );    
            os.flush();  
            os.close();  
            fos.flush();  
            fos.close();                          
        }  
    }
	/**
	 * The cast is unchecked, so a stored object of another type only fails where the caller uses
	 * it. A missing file throws.
	 */
	public static <T> T loadObject(Context context,Class<T> clazz,String fileName) throws Exception{     
        FileInputStream is = context.openFileInput(fileName);  
        ObjectInputStream ois =  new ObjectInputStream(is);
        T t= (T)ois.readObject();  
        ois.close();  
        is.close();    
        return t;             
    }

    public void appendFinishedTask(int cityId) throws IOException {
        String filepath = context.getFilesDir().getAbsolutePath();
        StringBuffer tobeOutputStr = new StringBuffer();
        // Opened in append mode, so each call adds the whole current map to the end of the file.
        // loadFinishedTasks lets later lines overwrite earlier ones, so the latest date per city
        // wins.
        FileWriter fwriter = new FileWriter(filepath + "/random_task_finish_list.data", true);
        String today = DateUtils.getCurrentDate();
        Map<Integer, String> doneTaskMap;

        if (fileExists(filepath + "/random_task_finish_list.data")) {
            doneTaskMap = loadFinishedTasks();
        } else {
            doneTaskMap = new HashMap<>();
        }

        doneTaskMap.put(cityId, today);
        Iterator<Map.Entry<Integer, String>> iterator = doneTaskMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            Integer mapKey = entry.getKey();
            String mapValue = entry.getValue();
            tobeOutputStr.append(mapKey + "=" + mapValue).append(lineSeparator);
        }

        fwriter.write(tobeOutputStr.toString());
        fwriter.flush();fwriter.close();
    }

    public Map<Integer, String> loadFinishedTasks() {
        Map<Integer, String> doneTaskMap = new HashMap<>();
        String filepath = context.getFilesDir().getAbsolutePath();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(filepath + "/random_task_finish_list.data"));
            String line = null;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("#")) {
                    continue;
                }

                String[] arr = line.split("=");
                // Each line is id=date, and lines starting with # are skipped. An IOException,
                // such as a missing file, leaves only the entries read so far.
                doneTaskMap.put(Integer.valueOf(arr[0]), arr[1]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException ignored) {
            }
        }
        return doneTaskMap;
    }

    public void clearFinishedTasks() {
        File file = new File(context.getFilesDir().getAbsolutePath() + "/random_task_finish_list.data");
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean fileExists(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    private final String fileName = "0.data";

	public void deleteCounterFile() {
		context.deleteFile(fileName);
	}

	public void incrementCounter(int num,int maxLimit) {
	  if (num < 0) {
		  return;
	  }

      // For example, a stored 90 plus num 20 with maxLimit 100 stores 100; a negative num was
      // already ignored above.
      int  acc  = readCounter() + num;
      if(acc > maxLimit) acc = maxLimit;

      writeCounter(acc);
	}
    public void decrementCounter(int num) {
    	int  acc  = readCounter() - num;
    	// Floors at 0, e.g. a stored 5 minus 8 stores 0.
    	if(acc < 0) acc = 0;
    	
    	writeCounter(acc);
	}
	
	// stores the counter in binary, padded with random bits on both sides
    private void writeCounter(int counter)
    {
        String accStr = Integer.toBinaryString(counter);
        // For example, counter 5 becomes "101" between 99 and 18 random bits, 120 characters in
        // all; readCounter cuts the same 99 and 18 characters back off.
        String tobeSaveStr = SignUtils.randomBinaryString(99) + accStr + SignUtils.randomBinaryString(18);
        try {
			saveObject(context, tobeSaveStr, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}  
    }
    public int readCounter(){     
    	int counter=0;
    	String tempStr = null;
        try {
        	tempStr  = loadObject(context, String.class, fileName);
        	// Any failure, including a missing file, returns 0.
        	counter = (int) Long.parseLong(tempStr.substring(99, tempStr.length() - 18), 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return counter;
    }  
}
