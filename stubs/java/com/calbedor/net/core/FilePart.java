// Stand-in for the host's network library: a file sent as one part of a multipart POST.
package com.calbedor.net.core;

public class FilePart {
    public final String fileName;
    public final String path;
    public final String mimeType;

    public FilePart(String fileName, String path, String mimeType) {
        this.fileName = fileName;
        this.path = path;
        this.mimeType = mimeType;
    }
}
