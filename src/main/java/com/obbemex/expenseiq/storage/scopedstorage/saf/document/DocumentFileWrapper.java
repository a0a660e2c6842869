/*
 * Wraps an androidx DocumentFile so that every navigation result comes back wrapped again, and
 * adds lookups by name and by file-name suffix on top. Most methods delegate one-to-one to the
 * DocumentFile. The lookup and listing methods call listFiles and filter or map the children with
 * streams, which is why the class needs API level N.
 */
package com.obbemex.expenseiq.storage.scopedstorage.saf.document;

import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RequiresApi(api = Build.VERSION_CODES.N)
public class DocumentFileWrapper {
    private DocumentFile documentFile;
    public DocumentFileWrapper(DocumentFile documentFile) {
        this.documentFile = documentFile;
    }

    /**
     * Turns a list of children into a wrapper array. It is used by the suffix-filtered listFiles.
     */
    private DocumentFileWrapper[] documentFileToWrapperList(List<DocumentFile> list) {
        List<DocumentFileWrapper> newList = list.stream()
                .map(d -> new DocumentFileWrapper(d))
                .collect(Collectors.toList());
        return newList.toArray(new DocumentFileWrapper[newList.size()]);
    }

    public boolean canRead() {
        return documentFile.canRead();
    }
    public boolean canWrite() {
        return documentFile.canWrite();
    }

    @Nullable
    public DocumentFileWrapper createDirectory(@NonNull String name) {
        return new DocumentFileWrapper(documentFile.createDirectory(name));
    }

    public DocumentFileWrapper createFile(String mimeType, String nameWoMime) {
        // nameWoMime is the display name without an extension. The provider may append one that
        // matches mimeType and may alter the name to avoid a clash.
        return new DocumentFileWrapper(documentFile.createFile(mimeType, nameWoMime));
    }
    public boolean delete() {
        return documentFile.delete();
    }

    public boolean exists() {
        return documentFile.exists();
    }

    public DocumentFileWrapper getDirectory(String name) {
        // Scans all children in order and keeps the first directory whose name equals name
        // exactly, with case counting. Returns null when none matches, so check the result before
        // use. Each call lists the folder again.
        DocumentFile directory = Arrays.asList(documentFile.listFiles())
                .stream()
                .filter(d -> d.isDirectory() && d.getName().equals(name))
                .findFirst()
                .orElse(null);
        if (directory != null)
            return new DocumentFileWrapper(directory);
        return null;
    }

    public DocumentFile getDocumentFile() {
        return documentFile;
    }

    public DocumentFileWrapper getFile(String name){
        // Same scan as getDirectory but restricted to plain files. When two children share a name,
        // the first one listed wins.
        DocumentFile file = Arrays.asList(documentFile.listFiles())
                .stream()
                .filter(f -> f.isFile() && f.getName().equals(name))
                .findFirst().orElse(null);

        if (file != null) {
            return new DocumentFileWrapper(file);
        }

        return null;
    }

    @Nullable
    public String getName() {
        return documentFile.getName();
    }

    @Nullable
    public String getType() {
        return documentFile.getType();
    }

    @NonNull
    public Uri getUri() {
        return documentFile.getUri();
    }

    public boolean isDirectory() {
        return documentFile.isDirectory();
    }

    public boolean isFile() {
        return documentFile.isFile();
    }

    public boolean isVirtual() {
        return documentFile.isVirtual();
    }

    public long lastModified() {
        return documentFile.lastModified();
    }

    public long length() {
        return documentFile.length();
    }

    @NonNull
    public DocumentFileWrapper[] listFiles() {
        // Wraps every child in listing order. An empty folder yields an empty array.
        List<DocumentFileWrapper> newList = Arrays.asList(documentFile.listFiles())
                .stream()
                .map(d -> new DocumentFileWrapper(d))
                .collect(Collectors.toList());
        return newList.toArray(new DocumentFileWrapper[newList.size()]);
    }

    public boolean renameTo(@NonNull String nameWoMime) {
        return documentFile.renameTo(nameWoMime);
    }

    @NonNull
    public DocumentFileWrapper[] listFiles(String ext) {
        // Matches a suffix on the full name, case-sensitive. With ext ".csv", "march.csv" is kept,
        // while "march.CSV" and "march.csv.bak" are dropped.
        return documentFileToWrapperList(Arrays.asList(documentFile.listFiles())
                .stream()
                .filter(d -> d.getName().endsWith(ext))
                .collect(Collectors.toList()));
    }
}
