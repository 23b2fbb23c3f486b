/*
 * Describes one resource package: its version, name, total size, a diff, and a full file list,
 * plus per-file entries in FilesBean. Getters return the stored lists themselves, so changes made
 * through them alter this bean.
 */
package com.android.component.bean;

import java.util.ArrayList;

public class LibResourceBean {

    private String resourceVersion;
    private String name;
    /**
     * totalSize is a long while each FilesBean size is an int.
     */
    private long totalSize;
    private DiffFilesInfo diff;
    private ArrayList<FileInfo> allFiles;
    /**
     * Holds FilesBean entries, separate from allFiles, which holds FileInfo; the two lists are set
     * independently and may differ.
     */
    private ArrayList<FilesBean> files;
    /**
     * An int here, whereas GameAppBean keeps its version code as a long.
     */
    private int versionCode;
    private String versionName;
    private String installMethod;
    private int xapksVersion;

    public ArrayList<FileInfo> getAllFiles() {
        return allFiles;
    }

    public DiffFilesInfo getDiff() {
        return diff;
    }

    public ArrayList<FilesBean> getFiles() {
        return files;
    }

    public String getInstallMethod() {
        return installMethod;
    }

    public String getName() {
        return name;
    }

    public String getResourceVersion() {
        return resourceVersion;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getXapksVersion() {
        return xapksVersion;
    }

    public void setAllFiles(ArrayList<FileInfo> allFiles) {
        this.allFiles = allFiles;
    }

    public void setDiff(DiffFilesInfo diff) {
        this.diff = diff;
    }

    public void setFiles(ArrayList<FilesBean> files) {
        this.files = files;
    }

    public void setInstallMethod(String installMethod) {
        this.installMethod = installMethod;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResourceVersion(String resourceVersion) {
        this.resourceVersion = resourceVersion;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setXapksVersion(int xapksVersion) {
        this.xapksVersion = xapksVersion;
    }

    /**
     * One file entry with name, MD5 string and int size; being static, it can exist without an
     * enclosing LibResourceBean.
     */
    public static class FilesBean {

        private int fileSize;
        private String fileMd5;
        private String fileName;

        public String getFileMd5() {
            return fileMd5;
        }

        public String getFileName() {
            return fileName;
        }

        public int getFileSize() {
            return fileSize;
        }

        public void setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }
    }
}
