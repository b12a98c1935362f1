/*
 * Static helpers that check uploaded files, send files to and fetch them from a remote file
 * service over HTTP, and pack or unpack zip archives on local disk. The check methods map an array
 * position to an error code. The upload methods name each file by a digest of its content, stage a
 * copy under LOCAL_SAVE_PATH, post it with a target path, and read back the URL the service's JSON
 * reply gives for that name. Downloads post a file path to the same service and send the body to a
 * servlet response, an InputStream or a local file; unzip fetches its archive through getFile.
 * Every HTTP call goes through the one HttpClient built in the static initializer.
 */
package com.braberel.common.utils;

import com.braberel.common.utils.json.JsonUtils;
import com.braberel.common.utils.security.SecurityTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.lang.NullArgumentException;
import org.apache.log4j.Logger;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;

public class FileUtils {
    static Logger log = Logger.getLogger(FileUtils.class);
    /**
     * Sent as the passwd form field on every upload and download request below.
     */
    private static final String PASSWD = "YOUR_UPLOAD_PASSWD";
    /**
     * Built once in the static block and shared by every request method; it is never reassigned
     * afterwards.
     */
    private static HttpClient client = null;
    private static final int HTTP_APP_MAX_CONNECTION = 26;// 每个应用的最大连接数
    private static final int HTTP_TOTAL_MAX_CONNECTION = 30;// http访问的总连接数
    private static final int CONNECTION_ESTABLISH_TIMEOUT = 10000;// 连接超时，单位毫秒
    private static final String CONTENT_CHARSET = "UTF-8";
    /**
     * Used for the download content type and for zip entry names, both when reading and when
     * writing archives.
     */
    private static final String GBK_CHARSET = "GBK";

    /**
     * Base URL of the file service, read from the project properties. Endpoint names such as
     * crm/upload.do are appended with no separator, so the configured value needs a trailing slash
     * for the URL to be well formed.
     */
    private static final String REMOTE_ADDR = PropertiesReader.getValue(
            "project", "remote_addr");
    /**
     * Staging folder for upload copies, downloaded files and unzip output. File names are joined
     * to it by plain concatenation, so it has to end with a separator for those files to land
     * inside it.
     */
    public static final String LOCAL_SAVE_PATH = PropertiesReader.getValue(
            "project", "local_save_path");
    /**
     * These sets hold lowercase extensions with a leading dot, which is the form the check methods
     * cut from a file name. Being public mutable HashSets, anything added to them changes what
     * every check accepts.
     */
    public static final Set<String> IMG_FILE_EXT = new HashSet<String>();
    public static final Set<String> FILE_FILE_EXT = new HashSet<String>();
    public static final Set<String> FILE_EXCEL_EXT = new HashSet<String>();
    /**
     * Keys of the per-file maps returned by the upload methods.
     */
    public static final String FILE_ORIGINAL_NAME = "FILE_ORIGINAL_NAME";
    public static final String FILE_NAME = "FILE_NAME";
    public static final String FILE_URL = "FILE_URL";

    static {
        // A MultiThreadedHttpConnectionManager lets concurrent callers borrow pooled connections
        // from the shared client. The per-host cap, total cap and connect timeout come from the
        // constants above.
        if (client == null) {
            client = new HttpClient();
            HttpConnectionManager hcm = new MultiThreadedHttpConnectionManager();
            hcm.getParams().setConnectionTimeout(CONNECTION_ESTABLISH_TIMEOUT);
            hcm.getParams().setMaxConnectionsPerHost(client.getHostConfiguration(), HTTP_APP_MAX_CONNECTION);
            hcm.getParams().setMaxTotalConnections(HTTP_TOTAL_MAX_CONNECTION);
            client.setHttpConnectionManager(hcm);
            // UTF-8 becomes the client's default content charset, which the servlet-free POSTs in
            // downFile and getImgStream use for their form parameters.
            client.getParams().setContentCharset(CONTENT_CHARSET);
        }
        IMG_FILE_EXT.add(".jpg");
        IMG_FILE_EXT.add(".gif");
        IMG_FILE_EXT.add(".bmp");
        IMG_FILE_EXT.add(".png");
        IMG_FILE_EXT.add(".jpeg");

        FILE_FILE_EXT.add(".rar");
        FILE_FILE_EXT.add(".zip");
        FILE_FILE_EXT.add(".doc");
        FILE_FILE_EXT.add(".docx");
        FILE_FILE_EXT.add(".xls");
        FILE_FILE_EXT.add(".xlsx");

        FILE_EXCEL_EXT.add(".xls");
        FILE_EXCEL_EXT.add(".xlsx");
    }


    /**
     * 上传图片类型检查
     *
     * @param images
     * @param imageSize 每个图片的大小限制(KB)
     * @return Map key:下标 value:-1文件名为空；-2文件长度超标；-3文件格式错误
     */
    public static Map<Integer, String> checkImage(MultipartFile[] images, Integer... imageSize) {
        // TreeMap keeps the failing positions in ascending order. An empty map means every file
        // passed.
        Map<Integer, String> result_map = new TreeMap<Integer, String>();
        // Every branch increments i before it continues, and passing files reach the final i++.
        // That keeps i equal to the position of the current file in the array.
        int i = 0;
        for (MultipartFile image : images) {
            String img_name = image.getOriginalFilename();
            if (StringUtils.isBlank(img_name)) {
                result_map.put(i++, "-1");
                continue;
            }

            long size = 0;
            // A missing size array, or a null entry at this position, falls back to 2 MB
            // (2,097,152 bytes). Otherwise the limit is in KB, so 500 becomes 512,000 bytes.
            if (ObjectUtils.isNull(imageSize)
                    || ObjectUtils.isNull(imageSize[i])) {
                size = 1024 * 1024 * 2;
            } else {
                size = imageSize[i] * 1024;
            }
            // The comparison is strict, so a file exactly at the limit passes.
            if (image.getSize() > size) {
                result_map.put(i++, "-2");
                continue;
            }
            // The extension runs from the last dot, lowercased: "a.JPG" gives ".jpg". A name with
            // no dot takes index 0, so "photo" is compared whole and fails with "-3".
            int indexOf = img_name.lastIndexOf(".");
            indexOf = indexOf == -1 ? 0 : indexOf;
            String ext = img_name.substring(indexOf).toLowerCase();
            if (!IMG_FILE_EXT.contains(ext)) {
                result_map.put(i++, "-3");
                continue;
            }
            i++;
        }
        return result_map;
    }

    /**
     * Accepts any extension in FILE_FILE_EXT or IMG_FILE_EXT. Unlike checkImage, only the whole
     * size array is tested for null. When the array is given, it is read at each file's position,
     * so it needs a non-null entry for every file that reaches the size check.
     */
    public static Map<Integer, String> checkFile(MultipartFile[] files, Integer... fileSize) {
        Map<Integer, String> result_map = new TreeMap<Integer, String>();
        int i = 0;
        for (MultipartFile file : files) {
            String file_name = file.getOriginalFilename();
            if (StringUtils.isBlank(file_name)) {
                result_map.put(i++, "-1");
                continue;
            }

            long size = 0;
            if (ObjectUtils.isNull(fileSize)) {
                size = 1024 * 1024 * 2;
            } else {
                size = fileSize[i] * 1024;
            }
            if (file.getSize() > size) {
                result_map.put(i++, "-2");
                continue;
            }
            int indexOf = file_name.lastIndexOf(".");
            indexOf = indexOf == -1 ? 0 : indexOf;
            String ext = file_name.substring(indexOf).toLowerCase();
            if (!FILE_FILE_EXT.contains(ext) && !IMG_FILE_EXT.contains(ext)) {
                result_map.put(i++, "-3");
                continue;
            }
            i++;
        }
        return result_map;
    }

    /**
     * Same flow as checkFile, but only .xls and .xlsx pass the extension test.
     */
    public static Map<Integer, String> checkExcel(MultipartFile[] files, Integer... fileSize) {
        Map<Integer, String> result_map = new TreeMap<Integer, String>();
        int i = 0;
        for (MultipartFile file : files) {
            String file_name = file.getOriginalFilename();
            if (StringUtils.isBlank(file_name)) {
                result_map.put(i++, "-1");
                continue;
            }

            long size = 0;
            if (ObjectUtils.isNull(fileSize)) {
                size = 1024 * 1024 * 2;
            } else {
                size = fileSize[i] * 1024;
            }
            if (file.getSize() > size) {
                result_map.put(i++, "-2");
                continue;
            }
            int indexOf = file_name.lastIndexOf(".");
            indexOf = indexOf == -1 ? 0 : indexOf;
            String ext = file_name.substring(indexOf).toLowerCase();
            if (!FILE_EXCEL_EXT.contains(ext)) {
                result_map.put(i++, "-3");
                continue;
            }
            i++;
        }
        return result_map;
    }

    /**
     * Compares with equalsIgnoreCase instead of lowercasing, so ".ZIP" passes as well.
     */
    public static Map<Integer, String> checkZip(MultipartFile[] files, Integer... fileSize) {
        Map<Integer, String> result_map = new TreeMap<Integer, String>();
        int i = 0;
        for (MultipartFile file : files) {
            String file_name = file.getOriginalFilename();
            if (StringUtils.isBlank(file_name)) {
                result_map.put(i++, "-1");
                continue;
            }

            long size = 0;
            if (ObjectUtils.isNull(fileSize)) {
                size = 1024 * 1024 * 2;
            } else {
                size = fileSize[i] * 1024;
            }
            if (file.getSize() > size) {
                result_map.put(i++, "-2");
                continue;
            }
            int indexOf = file_name.lastIndexOf(".");
            indexOf = indexOf == -1 ? 0 : indexOf;
            String ext = file_name.substring(indexOf);
            if (!".zip".equalsIgnoreCase(ext)) {
                result_map.put(i++, "-3");
                continue;
            }
            i++;
        }
        return result_map;
    }

    /**
     * The caller's set has to hold lowercase entries with a leading dot, because the extracted
     * extension is lowercased before the lookup.
     */
    public static Map<Integer, String> checkFile(MultipartFile[] files, Set<String> file_ext, Integer... fileSize) {
        Map<Integer, String> result_map = new TreeMap<Integer, String>();
        int i = 0;
        for (MultipartFile file : files) {
            String file_name = file.getOriginalFilename();
            if (StringUtils.isBlank(file_name)) {
                result_map.put(i++, "-1");
                continue;
            }

            long size = 0;
            if (ObjectUtils.isNull(fileSize)) {
                size = 1024 * 1024 * 2;
            } else {
                size = fileSize[i] * 1024;
            }
            if (file.getSize() > size) {
                result_map.put(i++, "-2");
                continue;
            }
            int indexOf = file_name.lastIndexOf(".");
            indexOf = indexOf == -1 ? 0 : indexOf;
            String ext = file_name.substring(indexOf).toLowerCase();
            if (!file_ext.contains(ext)) {
                result_map.put(i++, "-3");
                continue;
            }
            i++;
        }
        return result_map;
    }

    /**
     * 上传文件
     *
     * @param file
     * @param path
     * @return key:新名字 value:FILE_ORIGINAL_NAME->原名;FILE_NAME->新名;FILE_URL->url
     */
    public static Map<String, Map<String, String>> uploadFile(MultipartFile file, String path) {
        // Null arguments are rejected up front. Every later failure is caught and printed, and the
        // caller still gets the map.
        if (ObjectUtils.isNull(file))
            throw new NullArgumentException("files");
        if (ObjectUtils.isNull(path))
            throw new NullArgumentException("files_path");
        Map<String, Map<String, String>> result_map = new LinkedHashMap<String, Map<String, String>>();
        PostMethod filePost = null;
        try {
            // The upload endpoint is a fixed relative path under REMOTE_ADDR.
            String targetURL = REMOTE_ADDR + "crm/upload.do";
            filePost = new PostMethod(targetURL);

            Part[] parts = new Part[3];

            // The new name is SecurityTool.MD5Encode of the content plus the lowercased extension,
            // so "Report.PDF" becomes the encoded value followed by ".pdf".
            String file_name = SecurityTool.MD5Encode(file.getInputStream());
            // A name without a dot makes substring(-1) throw. The catch prints it, and the empty
            // map is returned.
            String ext = file.getOriginalFilename().substring(
                    file.getOriginalFilename().lastIndexOf("."));
            file_name += ext.toLowerCase();
            Map<String, String> map = new HashMap<String, String>();
            map.put(FILE_ORIGINAL_NAME, file.getOriginalFilename());
            map.put(FILE_NAME, file_name);
            // The entry is stored before anything is written, so the finally block can find and
            // delete the staged copy even if the copy or the post fails.
            result_map.put(file_name, map);
            File _file = new File(LOCAL_SAVE_PATH);
            if (!_file.isDirectory())
                _file.mkdirs();
            // The staged copy lives at LOCAL_SAVE_PATH plus the new name. FilePart then streams it
            // from disk when the request is sent.
            _file = new File(LOCAL_SAVE_PATH + file_name);
            FileCopyUtils.copy(file.getBytes(), _file);
            // The request carries three parts: the staged file under files, the target path under
            // paths, and PASSWD under passwd.
            FilePart filePart = new FilePart("files", _file);
            parts[0] = filePart;
            StringPart stringPart = new StringPart("paths", path);
            parts[1] = stringPart;
            parts[2] = new StringPart("passwd", PASSWD);
            filePost.setRequestEntity(new MultipartRequestEntity(parts,
                    filePost.getParams()));
            // Any status other than 200 leaves FILE_URL unset, and the map is returned without it.
            int status = client.executeMethod(filePost);
            if (status == HttpStatus.SC_OK) {
                String json = filePost.getResponseBodyAsString();
                if (!StringUtils.isBlank(json)) {
                    // The reply is read as a map from new file name to URL. A name missing from
                    // the reply puts null under FILE_URL.
                    Map<String, String> result = (Map<String, String>) JsonUtils
                            .json2Bean(json, LinkedHashMap.class);
                    for (Entry<String, Map<String, String>> entry : result_map
                            .entrySet()) {
                        Map<String, String> value = entry.getValue();
                        value.put(FILE_URL, result.get(entry.getKey()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection has to go back to the shared pool here. A leased connection that is
            // never released counts against the per-host and total caps.
            if (filePost != null)
                filePost.releaseConnection();
            // Staged copies are deleted whatever happened, so only the remote copy remains.
            if (!ObjectUtils.isNull(result_map)) {
                for (Entry<String, Map<String, String>> entry : result_map
                        .entrySet()) {
                    File _file = new File(LOCAL_SAVE_PATH + entry.getKey());
                    if (_file.exists())
                        _file.delete();
                }
            }
        }
        // Callers tell success apart by whether FILE_URL is present and non-null.
        return result_map;
    }

    /**
     * 上传文件
     *
     * @param files
     * @param path
     * @return key:下标 value:FILE_ORIGINAL_NAME->原名;FILE_NAME->新名;FILE_URL->url
     */
    public static Map<Integer, Map<String, String>> uploadFile(MultipartFile[] files, String[] path) {
        if (ObjectUtils.isNull(files))
            throw new NullArgumentException("files");
        if (ObjectUtils.isNull(path))
            throw new NullArgumentException("files_path");
        // Each file is paired with the path at the same index, so the two arrays have to match in
        // length.
        if (files.length != path.length)
            throw new IllegalArgumentException(
                    "files's length must eq path's length");
        Map<Integer, Map<String, String>> result_map = new LinkedHashMap<Integer, Map<String, String>>();
        PostMethod filePost = null;
        try {
            String targetURL = REMOTE_ADDR + "crm/upload.do";
            filePost = new PostMethod(targetURL);

            // The parts alternate file and path, with the password last. For two files that is
            // five parts: file0, path0, file1, path1, passwd.
            Part[] parts = new Part[files.length * 2 + 1];
            for (int i = 0; i < files.length; i++) {
                MultipartFile file = files[i];
                String file_name = SecurityTool
                        .MD5Encode(file.getInputStream());
                String ext = file.getOriginalFilename().substring(
                        file.getOriginalFilename().lastIndexOf("."));
                file_name += ext.toLowerCase();
                Map<String, String> map = new HashMap<String, String>();
                map.put(FILE_ORIGINAL_NAME, file.getOriginalFilename());
                map.put(FILE_NAME, file_name);
                // Keyed by index rather than new name, so two files with identical content each
                // keep their own entry.
                result_map.put(i, map);
                File _file = new File(LOCAL_SAVE_PATH);
                if (!_file.isDirectory())
                    _file.mkdirs();
                _file = new File(LOCAL_SAVE_PATH + file_name);
                // Files with identical content produce the same staged name, so a later file
                // overwrites the earlier copy before the post.
                FileCopyUtils.copy(file.getBytes(), _file);
                FilePart filePart = new FilePart("files", _file);
                parts[i * 2] = filePart;
                StringPart stringPart = new StringPart("paths", path[i]);
                parts[i * 2 + 1] = stringPart;
            }
            // The password part always takes the final slot, after all the file and path pairs.
            parts[parts.length - 1] = new StringPart("passwd", PASSWD);
            filePost.setRequestEntity(new MultipartRequestEntity(parts,
                    filePost.getParams()));
            int status = client.executeMethod(filePost);
            if (status == HttpStatus.SC_OK) {
                String json = filePost.getResponseBodyAsString();
                if (!StringUtils.isBlank(json)) {
                    Map<String, String> result = (Map<String, String>) JsonUtils
                            .json2Bean(json, LinkedHashMap.class);
                    for (Entry<Integer, Map<String, String>> entry : result_map
                            .entrySet()) {
                        Map<String, String> map = entry.getValue();
                        // The URL is looked up by the stored new name, because the reply is keyed
                        // by name and not by index.
                        map.put(FILE_URL, result.get(map.get(FILE_NAME)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (filePost != null)
                filePost.releaseConnection();
            if (!ObjectUtils.isNull(result_map)) {
                for (Entry<Integer, Map<String, String>> entry : result_map
                        .entrySet()) {
                    // Only entries added before a failure exist here, so a name that failed
                    // mid-loop leaves no staged copy to delete.
                    File file = new File(LOCAL_SAVE_PATH + entry.getValue().get(FILE_NAME));
                    if (file.exists())
                        file.delete();
                }
            }
        }
        return result_map;
    }

    /**
     * 上传文件
     *
     * @param file
     * @param path
     * @return key:新名字 value:FILE_ORIGINAL_NAME->原名;FILE_NAME->新名;FILE_URL->url
     */
    public static Map<String, Map<String, String>> uploadFile(File file, String path) {
        // Works like the MultipartFile version, but reads a file from disk and keeps the
        // extension's case. An empty reply body returns early.
        if (ObjectUtils.isNull(file))
            throw new NullArgumentException("file");
        if (ObjectUtils.isNull(path))
            throw new NullArgumentException("files_path");
        Map<String, Map<String, String>> result_map = new LinkedHashMap<String, Map<String, String>>();
        InputStream is = null;
        PostMethod filePost = null;
        try {
            String targetURL = REMOTE_ADDR + "crm/upload.do";
            filePost = new PostMethod(targetURL);

            Part[] parts = new Part[3];

            is = new FileInputStream(file);
            // This stream is used only for the digest. The copy below reads the file again through
            // FileCopyUtils.
            String file_name = SecurityTool.MD5Encode(is);
            String ext = file.getName().substring(
                    file.getName().lastIndexOf("."));
            // The extension is not lowercased here, so "Photo.JPG" keeps ".JPG" in the new name.
            file_name += ext;
            Map<String, String> map = new HashMap<String, String>();
            map.put(FILE_ORIGINAL_NAME, file.getName());
            map.put(FILE_NAME, file_name);
            result_map.put(file_name, map);
            File _file = new File(LOCAL_SAVE_PATH);
            if (!_file.exists())
                _file.mkdirs();
            _file = new File(LOCAL_SAVE_PATH + file_name);
            // The source file is copied unchanged into the staging folder under its new name.
            FileCopyUtils.copy(file, _file);
            FilePart filePart = new FilePart("files", _file);
            parts[0] = filePart;
            StringPart stringPart = new StringPart("paths", path);
            parts[1] = stringPart;
            parts[2] = new StringPart("passwd", PASSWD);
            filePost.setRequestEntity(new MultipartRequestEntity(parts,
                    filePost.getParams()));
            int status = client.executeMethod(filePost);
            if (status == HttpStatus.SC_OK) {
                String json = filePost.getResponseBodyAsString();
                // Returning early here still runs finally, which closes the stream and deletes the
                // temp copy.
                if (StringUtils.isBlank(json))
                    return result_map;
                Map<String, String> result = (Map<String, String>) JsonUtils
                        .json2Bean(json, LinkedHashMap.class);
                for (Entry<String, Map<String, String>> entry : result_map
                        .entrySet()) {
                    Map<String, String> value = entry.getValue();
                    value.put(FILE_URL, result.get(entry.getKey()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (filePost != null)
                filePost.releaseConnection();
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            // result_map is created before the try, so it is never null here.
            for (String name : result_map.keySet()) {
                File _file = new File(LOCAL_SAVE_PATH + name);
                if (_file.exists()) {
                    _file.delete();
                }
            }
        }
        return result_map;
    }

    /**
     * 上传文件
     *
     * @param files
     * @param paths
     * @return key:下标 value:FILE_ORIGINAL_NAME->原名;FILE_NAME->新名;FILE_URL->url
     */
    public static Map<Integer, Map<String, String>> uploadFile(File[] files, String[] paths) {
        // Same flow as the File version, but for several files posted in one request. Entries are
        // keyed by array index.
        if (ObjectUtils.isNull(files))
            throw new NullArgumentException("file");
        if (ObjectUtils.isNull(paths))
            throw new NullArgumentException("files_path");
        if (files.length != paths.length)
            throw new IllegalArgumentException(
                    "files size must equals paths size");
        Map<Integer, Map<String, String>> result_map = new LinkedHashMap<Integer, Map<String, String>>();
        InputStream is = null;
        PostMethod filePost = null;
        try {
            String targetURL = REMOTE_ADDR + "crm/upload.do";
            filePost = new PostMethod(targetURL);

            // Same part layout as the MultipartFile array version: file and path pairs, then the
            // password.
            Part[] parts = new Part[files.length * 2 + 1];
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // 关闭上一个文件的输入流
                if (is != null)
                    is.close();
                is = new FileInputStream(file);
                // Each iteration opens a new stream for the digest. The open stream from the final
                // iteration is closed in the finally block.
                String file_name = SecurityTool.MD5Encode(is);
                String ext = file.getName().substring(
                        file.getName().lastIndexOf("."));
                // As in the single File version, the extension keeps its original case.
                file_name += ext;
                Map<String, String> map = new HashMap<String, String>();
                map.put(FILE_ORIGINAL_NAME, file.getName());
                map.put(FILE_NAME, file_name);
                result_map.put(i, map);
                File _file = new File(LOCAL_SAVE_PATH);
                if (!_file.isDirectory())
                    _file.mkdirs();
                _file = new File(LOCAL_SAVE_PATH + file_name);
                FileCopyUtils.copy(file, _file);
                FilePart filePart = new FilePart("files", _file);
                parts[i * 2] = filePart;
                StringPart stringPart = new StringPart("paths", paths[i]);
                parts[i * 2 + 1] = stringPart;
            }
            // The password part is added only after the loop has filled every file and path slot.
            parts[parts.length - 1] = new StringPart("passwd", PASSWD);
            filePost.setRequestEntity(new MultipartRequestEntity(parts,
                    filePost.getParams()));
            int status = client.executeMethod(filePost);
            if (status == HttpStatus.SC_OK) {
                String json = filePost.getResponseBodyAsString();
                // Returning here still runs finally, which releases the connection, closes the
                // stream and deletes the staged copies.
                if (StringUtils.isBlank(json))
                    return result_map;
                Map<String, String> result = (Map<String, String>) JsonUtils
                        .json2Bean(json, LinkedHashMap.class);
                for (Entry<Integer, Map<String, String>> entry : result_map
                        .entrySet()) {
                    Map<String, String> value = entry.getValue();
                    // Looked up by new name, so files with identical content get the same URL.
                    value.put(FILE_URL, result.get(value.get(FILE_NAME)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (filePost != null)
                filePost.releaseConnection();
            // This closes the stream from the final iteration. Streams from earlier iterations
            // were closed at the top of the loop.
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (!ObjectUtils.isNull(result_map)) {
                for (Entry<Integer, Map<String, String>> entry : result_map
                        .entrySet()) {
                    // Every staged name recorded so far is deleted, including ones from iterations
                    // that ran before a failure.
                    File file = new File(LOCAL_SAVE_PATH + entry.getValue().get(FILE_NAME));
                    if (file.exists())
                        file.delete();
                }
            }
        }
        return result_map;
    }

    /**
     * 下载文件或图片
     *
     * @param fileUrl
     * @param fileName
     * @param request
     * @param response
     */
    public static void downFile(String fileUrl, String fileName,
                                HttpServletRequest request, HttpServletResponse response) {
        // Spaces are stripped from the download name before it is encoded, so "my file.xls" is
        // sent as "myfile.xls".
        fileName = fileName.replace(" ", "");
        String targetURL = REMOTE_ADDR + "downLoad.do";
        PostMethod filePost = new PostMethod(targetURL);

        // The service is asked for a stored path, given as fileUrl, and checks the same password
        // as the uploads.
        filePost.addParameter("filePath", fileUrl);
        filePost.addParameter("passwd", PASSWD);
        InputStream is = null;
        BufferedInputStream bs = null;
        OutputStream os = null;
        try {
            // Only a 200 reply touches the response. On any other status the servlet response is
            // left as it was.
            int status = client.executeMethod(filePost);
            if (status == HttpStatus.SC_OK) {
                is = filePost.getResponseBodyAsStream();
                bs = new BufferedInputStream(is);
                // 清空response
                response.reset();
                // setCharacterEncoding afterwards replaces the GBK charset named in the content
                // type. The body is copied as raw bytes either way.
                response.setContentType("application/x-msdownload;charset="
                        + GBK_CHARSET);
                response.setCharacterEncoding(CONTENT_CHARSET);
                // 火狐浏览器
                if (request.getHeader("User-Agent").toLowerCase()
                        .indexOf("firefox") != -1) {
                    // For Firefox, the UTF-8 bytes are turned into one char per byte. A container
                    // that writes headers as ISO-8859-1 then sends the raw UTF-8 bytes.
                    fileName = new String(fileName.getBytes(CONTENT_CHARSET),
                            "ISO8859-1");
                } else if (request.getHeader("User-Agent").toUpperCase()
                        .indexOf("MSIE") != -1) {
                    // IE系列浏览器
                    fileName = URLEncoder.encode(fileName, CONTENT_CHARSET);
                } else {
                    // Other browsers get the name URL-encoded: "报表A.xls" becomes
                    // "%E6%8A%A5%E8%A1%A8A.xls", since letters and dots pass through unchanged.
                    fileName = URLEncoder.encode(fileName, CONTENT_CHARSET);
                }

                response.setHeader("Content-Disposition",
                        "attachment;filename=" + fileName);
                // Copies the remote body to the client in 1 KB chunks until read signals the end
                // with -1.
                int len = 0;
                byte[] b = new byte[1024];
                os = response.getOutputStream();
                while ((len = bs.read(b)) > 0) {
                    os.write(b, 0, len);
                }
                os.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including non-200 replies and exceptions, so the pooled
            // connection is always returned.
            filePost.releaseConnection();
            try {
                if (os != null) {
                    os.close();
                }
                if (bs != null) {
                    bs.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the same request as downFile but hands back the body instead of copying it, and lets
     * HTTP and IO errors propagate.
     */
    public static InputStream getImgStream(String filePath)
            throws HttpException, IOException {
        String targetURL = REMOTE_ADDR + "downLoad.do";
        PostMethod filePost = new PostMethod(targetURL);
        filePost.addParameter("filePath", filePath);
        filePost.addParameter("passwd", PASSWD);
        // On success the connection stays leased until the caller closes the returned stream.
        int status = client.executeMethod(filePost);
        if (status == HttpStatus.SC_OK) {
            // The caller owns the returned stream and must close it. A non-200 status releases the
            // connection and returns null.
            return filePost.getResponseBodyAsStream();
        }
        filePost.releaseConnection();
        return null;
    }

    public static File getFile(String filePath) {
        // The local name reuses the remote base name and extension: "img/photo.png" is stored as
        // LOCAL_SAVE_PATH plus "photo.png". Names without a dot make getFileName throw.
        String name = getFileName(filePath);
        String ext = getFileExt(filePath);
        File file = new File(LOCAL_SAVE_PATH + name + ext);
        InputStream stream = null;
        FileOutputStream out = null;
        try {
            // The remote stream is fetched before the output file is opened, so an HTTP error
            // leaves no new local file.
            stream = getImgStream(filePath);
            out = new FileOutputStream(file);
            // Spring's FileCopyUtils.copy closes both streams itself. The finally block covers a
            // failure that comes before that.
            FileCopyUtils.copy(stream, out);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The File is returned even when the download failed, because IO errors are only printed.
        // unzip checks exists() on it.
        return file;
    }

    /**
     * 获取文件名
     *
     * @param fileName
     * @return "" if fileName is null or blank
     * @throws IllegalArgumentException fileName like: pom, dir.d/pom
     */
    public static String getFileName(String fileName) {
        if (StringUtils.isBlank(fileName)) {
            return "";
        }
        // b is the last dot and e is the last separator. The name is whatever lies between them.
        int b = fileName.lastIndexOf(".");
        int e = fileName.lastIndexOf(File.separator);
        // On systems whose separator is a backslash, this still splits paths written with "/".
        e = (-1 == e) ? fileName.lastIndexOf("/") : e;
        if (-1 == b) {
            throw new IllegalArgumentException("illegal filename[" + fileName + "]");
        }
        // A last dot that sits before the last separator belongs to a folder name, as in
        // "dir.d/pom".
        if (e > b) {
            throw new IllegalArgumentException("illegal filename[" + fileName + "]");
        }
        // "dir/pom.xml" gives e=3 and b=7, so the result is "pom". "a.b.c" gives "a.b".
        return fileName.substring(e + 1, b);
    }

    /**
     * 获取文件扩展名
     *
     * @param fileName
     * @return "" if fileName is null or blank
     * @throws IllegalArgumentException fileName like: pom
     */
    public static String getFileExt(String fileName) {
        if (StringUtils.isBlank(fileName))
            return "";
        // Only the last dot counts, so "a.tar.gz" yields ".gz", dot included.
        int index = fileName.lastIndexOf(".");
        if (-1 == index) {
            throw new IllegalArgumentException("illegal filename[" + fileName + "]");
        }
        return fileName.substring(index);
    }

    public static void remove(File file) {
        if (ObjectUtils.isNull(file))
            return;
        // The result of delete is ignored, so a missing or locked file is skipped silently.
        file.delete();
    }

    /**
     * Each element goes through remove(File), so null elements are skipped in the same way.
     */
    public static void remove(Collection<File> files) {
        if (ObjectUtils.isNull(files))
            return;
        for (File file : files) {
            remove(file);
        }
    }

    /**
     * Walks the folder tree depth first and maps each file's base name, without its extension, to
     * the file.
     */
    public static Map<String, File> file2Map(String folder) throws IOException {
        Map<String, File> result = new HashMap<String, File>();
        File _folder = new File(folder);
        // A path that is not a directory yields an empty map.
        if (_folder.isDirectory()) {
            File[] _files = _folder.listFiles();
            for (File _file : _files) {
                if (_file.isFile()) {
                    // Files are keyed by base name alone, so "a.txt" and "a.png", or two
                    // same-named files in different folders, share a key and the later one wins. A
                    // file name without a dot makes getFileName throw, and that ends the whole
                    // walk.
                    String _name = FileUtils.getFileName(_file.getName());
                    result.put(_name, _file);
                } else if (_file.isDirectory()) {
                    // Subfolder results are merged into this map with putAll, so nested entries
                    // overwrite same-named ones found earlier.
                    Map<String, File> _result = FileUtils.file2Map(_file
                            .getCanonicalPath());
                    result.putAll(_result);
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Returns "-1" for a path not ending in "zip" and "-2" when the download left no file. On
     * success it returns the extraction folder, and on any exception during extraction it returns
     * "500".
     */
    public static String unzip(String filePath) {
        // The suffix test is case-insensitive and does not require a dot before "zip".
        if (!filePath.toLowerCase().endsWith("zip"))
            return "-1";
        // The archive is first downloaded into LOCAL_SAVE_PATH by getFile.
        File file = FileUtils.getFile(filePath);
        if (!file.exists())
            return "-2";
        String fileName = file.getName();
        // "up/data.zip" is fetched to LOCAL_SAVE_PATH plus "data.zip" and extracted into
        // LOCAL_SAVE_PATH plus "data" and a separator.
        String dir = LOCAL_SAVE_PATH + FileUtils.getFileName(fileName) + File.separator;
        File folder = new File(dir);
        if (!folder.isDirectory())
            folder.mkdirs();
        InputStream bis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ZipFile zipFile = null;
        try {
            // Entry names are decoded as GBK, to match the encoding zip() writes.
            zipFile = new ZipFile(file, GBK_CHARSET);
            Enumeration emu = zipFile.getEntries();
            while (emu.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) emu.nextElement();
                // Folders are not extracted as such. They are created as parents of the files they
                // contain.
                if (entry.isDirectory()) {
                    continue;
                }
                bis = new BufferedInputStream(zipFile.getInputStream(entry));

                // The entry name is appended to the folder path unchecked. An entry such as
                // "../../x.txt" canonicalizes outside the folder and is skipped by the check
                // below. The separator appended to the prefix stops a sibling such as "data2" from
                // passing as "data".
                File entryFile = new File(dir + entry.getName());

                // 跳过解压目录之外的条目
                if (!entryFile.getCanonicalPath().startsWith(
                        folder.getCanonicalPath() + File.separator)) {
                    bis.close();
                    continue;
                }

                // 先创建条目所在的父目录
                File parent = entryFile.getParentFile();
                // Entries can arrive before, or without, their folder entries, so parent folders
                // are created on demand.
                if (parent != null && (!parent.exists())) {
                    parent.mkdirs();
                }

                // An existing file with the same name is overwritten.
                fos = new FileOutputStream(entryFile);
                bos = new BufferedOutputStream(fos, 1024);

                int count;
                byte data[] = new byte[1024];
                // Copies the entry in 1 KB chunks. Each entry's streams are closed before the next
                // entry is opened.
                while ((count = bis.read(data, 0, 1024)) != -1) {
                    bos.write(data, 0, count);
                }
                bos.flush();
                bos.close();
                bis.close();
            }
            // Returning from inside the try still runs finally, which closes the ZipFile.
            return dir;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // These close calls matter when an exception interrupts an entry. After a normal
            // finish they close streams that are already closed.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception has been caught and printed.
        return "500";
    }

    /**
     * @param dir     待压缩的目录
     * @param outPath 输出的zip文件路径
     */
    public static void zip(String dir, String outPath) {
        // Writes dir's contents into a new archive at outPath. Errors are printed, not thrown.
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(outPath));
            // Entry names are written as GBK, matching what unzip reads.
            out.setEncoding(GBK_CHARSET);
            // 注意，需要递归压缩
            zip(out, new File(dir), "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param out  打包输出流
     * @param file 当前文件或当前文件夹
     * @param base 存放路径
     * @throws Exception
     */
    private static void zip(ZipOutputStream out, File file, String base)
            throws Exception {
        // base is the entry path relative to the root. The root call passes "", so the root folder
        // itself gets no entry.
        if (file.isDirectory()) {
            File[] fl = file.listFiles();
            // Only a nested empty folder gets an explicit entry ending in a separator. Non-empty
            // folders are implied by their files' paths.
            if (!(base.equals(File.separator) || StringUtils.isBlank(base))) {
                System.out.println(base);
                if (fl.length == 0) {
                    /** 空文件夹 */
                    out.putNextEntry(new ZipEntry(base + File.separator));
                }
            }

            // Top-level children get no leading separator, so a root holding "a.txt" and
            // "sub/b.txt" yields entries "a.txt" and "sub" + separator + "b.txt".
            base = base.length() == 0 ? "" : base + File.separator;
            for (int i = 0; i < fl.length; i++) {
                // Any file ending in .zip is skipped. That includes the output archive itself when
                // outPath lies inside dir.
                String lowerName = fl[i].getName().toLowerCase();
                if (StringUtils.isBlank(lowerName)
                        || lowerName.endsWith(".zip"))
                    continue;
                // Recursion builds each child's entry path by appending its name to the parent's
                // base.
                zip(out, fl[i], base + fl[i].getName());
                /** 递归 */
            }
        } else {
            // A bare separator is never written as a file entry.
            if (base.equals(File.separator))
                return;
            System.out.println(base);
            // The entry has to be opened before its bytes are written. Each later putNextEntry
            // closes the previous entry.
            out.putNextEntry(new ZipEntry(base));
            // The stream is closed even if reading or writing throws; the exception goes back to
            // zip(String, String).
            FileInputStream in = new FileInputStream(file);
            try {
                int b;
                byte[] data = new byte[1024];
                while ((b = in.read(data, 0, 1024)) != -1) {
                    out.write(data, 0, b);
                }
            } finally {
                in.close();
            }
        }
    }

}
