package com.belleno.walkup.beans;

import com.belleno.walkup.dao.FileInfo;
import java.util.List;

/**
 * City resource files: cityFileResource for one city, list for all cities.
 */
public class ResFileList {

    private FileInfo cityFileResource;
    private List<FileInfo> list;

    public FileInfo getCityFileResource() {
        return cityFileResource;
    }

    public List<FileInfo> getList() {
        return list;
    }
}
