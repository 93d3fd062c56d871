/*
 * Keeps offline copies of app data by writing lists to fixed files under one app-private directory
 * with Java object serialization, and by reading them back. The lists are tablet magazines (a list
 * of PdfInfo arrays), phone magazines, categories and advertisements. Each save method replaces
 * its whole file with the given list, and its matching get method must use the same file name to
 * find it. Every get returns an empty list instead of failing when the file is missing or
 * unreadable, when a stored class can't be loaded, or when null was stored. All methods are
 * synchronized on the single shared instance, so a save and a read never interleave.
 */
package com.galderio.litigator.util;

import android.util.Log;

import com.galderio.litigator.activity.CustomPDFViewerActivity;
import com.galderio.litigator.model.Advertisement;
import com.galderio.litigator.model.Category;
import com.galderio.litigator.model.PdfInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Singleton
 *
 */
public class OnecomsOfflineDataManager {

    /**
     * Created eagerly when the class loads, so getSingleInstance needs no locking and always
     * returns this same object.
     */
    private static OnecomsOfflineDataManager singleInstance = new OnecomsOfflineDataManager();

    /**
     * Directory prefix that each method joins with its own file name by plain string
     * concatenation.
     */
    private static final String FILE_PATH = "/data/data/com.galderio.litigator//pdfReader/aba8fa788f1bfcb76c3d6c8465def2db";

    private ObjectInputStream objectInTab;
    /**
     * Shared by getOfflineDataForPhone and getOfflineCategoriesForPhone; this is harmless only
     * because both are synchronized on the same instance and each opens and closes the stream
     * within one call.
     */
    private ObjectInputStream objectInPhone;

    /**
     * Private, so singleInstance is the only instance.
     */
    private OnecomsOfflineDataManager() {
    }

    public static OnecomsOfflineDataManager getSingleInstance() {
        return singleInstance;
    }

    /**
     * Opening the FileOutputStream truncates the old file first, so if the write then fails, the
     * file is left empty or partial. The next getOfflineDataForTab then lands in its IOException
     * branch and returns an empty list. Errors here are logged, not thrown.
     */
    public synchronized void saveDataAsOfflineForTab(ArrayList<PdfInfo[]> mags) {
        try {
            CustomPDFViewerActivity.LOG.debug("Enter in saveDataAsOfflineForTab()");
            FileOutputStream outStream = new FileOutputStream(FILE_PATH + "magazinesForTab.ser");
            ObjectOutputStream oos = new ObjectOutputStream(outStream);
            // The list's elements must be Serializable; otherwise writeObject throws
            // NotSerializableException, which is an IOException and is handled by the catch below.
            oos.writeObject(mags);
            oos.close();
            outStream.close();
            CustomPDFViewerActivity.LOG.debug("Exit from saveDataAsOfflineForTab()");
        } catch (IOException e) {
            Log.e("OneComsOfflineManager", "saving data in offline mode for tab");
            CustomPDFViewerActivity.LOG.error("OneComsOfflineManager.....saving data in offline mode for tab");
            e.printStackTrace();
        }
    }

    /**
     * Reads back what saveDataAsOfflineForTab wrote and returns the stored list itself, or a new
     * empty list on any failure, so callers never receive null.
     */
    public synchronized ArrayList<PdfInfo[]> getOfflineDataForTab() {
        try {
            CustomPDFViewerActivity.LOG.debug("Enter in getOfflineDataForTab()");
            FileInputStream inputStream = new FileInputStream(FILE_PATH + "magazinesForTab.ser");
            objectInTab = new ObjectInputStream(inputStream);
            // The cast is unchecked: a file holding a list of another element type passes here and
            // only fails with ClassCastException later, when an element is used as a PdfInfo[].
            @SuppressWarnings("unchecked")
            ArrayList<PdfInfo[]> mags = (ArrayList<PdfInfo[]>) objectInTab.readObject();
            objectInTab.close();
            // readObject yields null only when null itself was saved.
            if (mags != null)
                return mags;
            else {
                CustomPDFViewerActivity.LOG.debug("Exit from getOfflineDataForTab()");
                return new ArrayList<PdfInfo[]>(0);
            }

        } catch (IOException e) {
            // Also reached with FileNotFoundException when nothing has been saved yet, so that
            // case yields an empty list rather than an error.
            Log.e("OneComsOfflineManager", "getting data in offline mode for tab");
            CustomPDFViewerActivity.LOG.error("OneComsOfflineManager.....getting data in offline mode for tab");
            e.printStackTrace();
            return new ArrayList<PdfInfo[]>(0);
        } catch (ClassNotFoundException e) {
            // Thrown when the serialized data names a class that can't be loaded; this is treated
            // the same as a missing file.
            Log.e("OneComsOfflineManager", "getting data in offline mode for tab");
            CustomPDFViewerActivity.LOG.error("OneComsOfflineManager....getting data in offline mode for tab");
            e.printStackTrace();
            return new ArrayList<PdfInfo[]>(0);
        }
    }

    /**
     * Same steps as the tab save, but for a flat list of PdfInfo in its own file, which
     * getOfflineDataForPhone reads back.
     */
    public synchronized void saveDataAsOfflineForPhone(ArrayList<PdfInfo> mags) {
        try {
            CustomPDFViewerActivity.LOG.debug("Enter in saveDataAsOfflineForPhone()");
            FileOutputStream outStream = new FileOutputStream(FILE_PATH + "magazinesForPhone.ser");
            ObjectOutputStream oos = new ObjectOutputStream(outStream);
            oos.writeObject(mags);
            oos.close();
            outStream.close();
            CustomPDFViewerActivity.LOG.debug("Exit from saveDataAsOfflineForPhone()");
        } catch (IOException e) {
            Log.e("OneComsOfflineManager", "saving data in offline mode for phone");
            CustomPDFViewerActivity.LOG.error("OneComsOfflineManager....saving data in offline mode for phone");
            e.printStackTrace();
        }
    }
    
    /**
     * Writes the categories to their own file, which getOfflineCategoriesForPhone reads; both
     * methods must keep an identical file name.
     */
    public synchronized void saveCategoriesAsOfflineForPhone(ArrayList<Category> categories) {
        try {
            CustomPDFViewerActivity.LOG.debug("Enter in saveDataAsOfflineForPhone()");
            FileOutputStream outStream = new FileOutputStream(FILE_PATH + "/categoriesForPhone.ser");
            ObjectOutputStream oos = new ObjectOutputStream(outStream);
            oos.writeObject(categories);
            oos.close();
            outStream.close();
            CustomPDFViewerActivity.LOG.debug("Exit from saveDataAsOfflineForPhone()");
        } catch (IOException e) {
            Log.e("OneComsOfflineManager", "saving categories in offline mode for phone");
            CustomPDFViewerActivity.LOG.error("OneComsOfflineManager....saving data in offline mode for phone");
            e.printStackTrace();
        }
    }

    /**
     * Phone counterpart of getOfflineDataForTab, with the same fallback: an empty list for a
     * missing file, a read or class error, or a stored null.
     */
    public synchronized ArrayList<PdfInfo> getOfflineDataForPhone() {
        try {
            CustomPDFViewerActivity.LOG.debug("Enter in getOfflineDataForPhone()");
            FileInputStream inputStream = new FileInputStream(FILE_PATH + "magazinesForPhone.ser");
            // objectInPhone is also used by getOfflineCategoriesForPhone; because both methods are
            // synchronized, neither can replace the stream while the other is reading from it.
            objectInPhone = new ObjectInputStream(inputStream);
            @SuppressWarnings("unchecked")
            ArrayList<PdfInfo> mags = (ArrayList<PdfInfo>) objectInPhone.readObject();
            objectInPhone.close();
            if (mags != null)
                return mags;
            else {
                CustomPDFViewerActivity.LOG.debug("Exit from getOfflineDataForPhone()");
                return new ArrayList<PdfInfo>(0);
            }
        } catch (IOException e) {
            Log.e("OneComsOfflineManager", "getting data in offline mode for phone");
            CustomPDFViewerActivity.LOG.error("OneComsOfflineManager.....getting data in offline mode for phone");
            e.printStackTrace();
            return new ArrayList<PdfInfo>(0);
        } catch (ClassNotFoundException e) {
            Log.e("OneComsOfflineManager", "getting data in offline mode for phone");
            CustomPDFViewerActivity.LOG.error("OneComsOfflineManager.....getting data in offline mode for phone");
            e.printStackTrace();
            return new ArrayList<PdfInfo>(0);
        }
    }
    
    /**
     * Reads the list saved by saveCategoriesAsOfflineForPhone; callers get an empty list whenever
     * no categories are stored yet or reading fails.
     */
    public synchronized ArrayList<Category> getOfflineCategoriesForPhone() {
        try {
            CustomPDFViewerActivity.LOG.debug("Enter in getOfflineDataForPhone()");
            FileInputStream inputStream = new FileInputStream(FILE_PATH + "/categoriesForPhone.ser");
            objectInPhone = new ObjectInputStream(inputStream);
            @SuppressWarnings("unchecked")
            ArrayList<Category> categories = (ArrayList<Category>) objectInPhone.readObject();
            objectInPhone.close();
            if (categories != null)
                return categories;
            else {
                CustomPDFViewerActivity.LOG.debug("Exit from getOfflineDataForPhone()");
                return new ArrayList<Category>(0);
            }
        } catch (IOException e) {
            Log.e("OneComsOfflineManager", "getting data in offline mode for phone");
            CustomPDFViewerActivity.LOG.error("OneComsOfflineManager.....getting data in offline mode for phone");
            e.printStackTrace();
            return new ArrayList<Category>(0);
        } catch (ClassNotFoundException e) {
            Log.e("OneComsOfflineManager", "getting data in offline mode for phone");
            CustomPDFViewerActivity.LOG.error("OneComsOfflineManager.....getting data in offline mode for phone");
            e.printStackTrace();
            return new ArrayList<Category>(0);
        }
    }
    
    /**
     * Reads the advertisement list saved by saveImagesAsOfflineForPhone. Unlike the other getters
     * it writes no log entries and only prints the stack trace, but it returns an empty list in
     * the same cases.
     */
    public synchronized ArrayList<Advertisement> getOfflineImagesForPhone() {
        try {
         FileInputStream inputStream = new FileInputStream(FILE_PATH + "/imagesForPhone.ser");
            ObjectInputStream ois = new ObjectInputStream(inputStream);
            @SuppressWarnings("unchecked")
            ArrayList<Advertisement> addInfo = (ArrayList<Advertisement>) ois.readObject();
            ois.close();
            
            if (addInfo != null)
                return addInfo;
            else {
                return new ArrayList<Advertisement>(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<Advertisement>(0);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return new ArrayList<Advertisement>(0);
        }
    }
    
    /**
     * Overwrites the advertisement file with the given list; Advertisement objects must be
     * Serializable for the write to succeed, and failures are only printed.
     */
    public synchronized  void saveImagesAsOfflineForPhone(ArrayList<Advertisement> details) {
        try {
            FileOutputStream outStream = new FileOutputStream(FILE_PATH + "/imagesForPhone.ser");
            ObjectOutputStream oos = new ObjectOutputStream(outStream);
            oos.writeObject(details);
            oos.close();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
