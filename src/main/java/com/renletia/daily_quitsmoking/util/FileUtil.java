package com.renletia.daily_quitsmoking.util;

import android.util.Log;

import com.renletia.daily_quitsmoking.TaskData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * 操作任务数据文件的工具类
 *
 */
public class FileUtil {
    /**
     * Stores taskData with Java serialization, replacing the file's content. On any error the
     * stack trace is printed and the method returns normally.
     */
    public static void saveToFile(File file, TaskData taskData) {
        Log.d("FileUtil.java","saveToFile--"+file);
        // Write the object to the file
        try (FileOutputStream fos = new FileOutputStream(file)) {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(taskData);
            oos.flush();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static TaskData readFromFile(File file) {
        TaskData taskData ;
        // If the file exists and is readable, read the object from it
        // Or create a new object.
        if (file.exists() && file.canRead()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                ObjectInputStream ois = new ObjectInputStream(fis);
                taskData = (TaskData) ois.readObject();
                ois.close();
            } catch (Exception e) { // In case any problem happen just create a new object.
                e.printStackTrace();
                // A file that cannot be decoded gives the same fresh TaskData as a missing or
                // unreadable one.
                taskData = new TaskData();
                // Deprecated Date constructor: the year is an offset from 1900 and the month is
                // zero-based.
                taskData.SetLastUseDate(new Date(70, 1, 1));
                taskData.SetUseDay(0);
                taskData.SetTotalCount(0);
                taskData.InitData();
            }
        } else { // If the object is not stored in the file, create a new one
            taskData = new TaskData();
            taskData.SetLastUseDate(new Date(70, 1, 1));
            taskData.SetUseDay(0);
            taskData.SetTotalCount(0);
            taskData.InitData();
        }
        return taskData;
    }

    /**
     * Returns null if the stream cannot be read or does not hold a TaskData. Closing ois on
     * success also closes fis.
     */
    public static TaskData readFromFile(FileInputStream fis) {
        ObjectInputStream ois;
        TaskData taskData = null;
        try {
            ois = new ObjectInputStream(fis);
            taskData = (TaskData) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskData;
    }

}
