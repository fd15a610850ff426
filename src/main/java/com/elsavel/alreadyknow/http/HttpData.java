/*
 * Performs blocking HTTP calls with HttpURLConnection and returns the whole response body as
 * bytes. requestData sends a GET or POST with JSON Accept and Content-Type headers. uploadData
 * streams a local file as a single-part multipart/form-data body, framed by the head and tail
 * writers. Both methods install one shared CookieManager as the default handler, so cookies from
 * earlier responses go out with later requests. Any status other than 200 raises
 * ServerRefusedException. The methods block, so callers run them off the UI thread.
 */
package com.elsavel.alreadyknow.http;

import android.annotation.SuppressLint;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

public class HttpData {

	/**
	 * Shared static state: this is the URL of the last requestData call, sent as the Referer on
	 * the next call. The first request sends an empty Referer.
	 */
	private static String referer = "";
	private static final String USER_AGENT="Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.9.1) Gecko/20090624 Firefox/3.5";
	/**
	 * The boundary here must match BOUNDARY_UPLOAD. Delimiter lines in the body add the leading
	 * "--" themselves.
	 */
	private static final String CONTENT_TYPE_UPLOAD = "multipart/form-data; boundary=-------fasdf786a57sd4f7asdfasdfsadfasd";
	private static final String BOUNDARY_UPLOAD = "-------fasdf786a57sd4f7asdfasdfsadfasd";
	private static final String ENTER_UPLOAD = "\r\n";
	private static final String CONTENT_DISPOSITION_UPLOAD = "Content-Disposition: form-data; name=\"fileData\"; ";
	private static final String STREAM_TYPE_UPLOAD = "Content-Type: application/octet-stream";
	
	private static final String ACCEPT = "application/json";
	private static final String CONTENT_TYPE = ACCEPT + ";charset=UTF-8";
	
	/**
	 * Each read pulls at most 4096 bytes, in both the upload copy and the response copy.
	 */
	private static int BUFF_LENGTH = 1024*4;
	/**
	 * One instance for the whole process. It is re-installed on every call, so cookies set by any
	 * response are sent with all later requests from either method.
	 */
	@SuppressLint("NewApi")
	private static CookieManager cookieManager = new CookieManager();
	
	/**
	 * timeOutCount is in milliseconds and is applied to both connect and read. postParams is read
	 * only when isPost is true, and then it must be non-null or getBytes throws
	 * NullPointerException.
	 */
	static byte[] requestData(String url, boolean isPost, String postParams, int timeOutCount) throws MalformedURLException, IOException, ServerRefusedException {
		HttpURLConnection httpCon = null;
		InputStream is = null;

		try {
			CookieHandler.setDefault(cookieManager);

			URL theUrl = new URL(url);
			httpCon = (HttpURLConnection) theUrl.openConnection();
			httpCon.setReadTimeout(timeOutCount);
			httpCon.setConnectTimeout(timeOutCount);
			httpCon.setUseCaches(false);
			httpCon.setInstanceFollowRedirects(true);
			httpCon.setRequestProperty("Referer", referer);
			httpCon.setRequestProperty("Accept", ACCEPT);
			httpCon.setRequestProperty("Content-Type", CONTENT_TYPE);
			httpCon.setRequestProperty("User-Agent", USER_AGENT);

			if(isPost) {
				httpCon.setDoOutput(true);
				httpCon.setDoInput(true);
				httpCon.setRequestMethod("POST");
				httpCon.connect();

				BufferedOutputStream  bos =new  BufferedOutputStream(httpCon.getOutputStream());
				bos.write(postParams.getBytes());

				bos.flush();
				if(bos != null) bos.close();	
			}
			
			// For a GET, this call is what actually sends the request. Any code other than 200 is
			// refused, including other 2xx codes such as 204.
			if(httpCon.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new ServerRefusedException();
			}
			
			is = httpCon.getInputStream();
			
			byte buffer[] = new byte[BUFF_LENGTH];
			// Starts at capacity 0 and grows as chunks are appended. A 10000-byte body might
			// arrive as reads of 4096, 4096 and 1808 bytes, but a read may return fewer bytes at
			// any point.
			ByteArrayBuffer baBuffer = new ByteArrayBuffer(0);

			for(int rNum; (rNum = is.read(buffer)) != -1;) {
				baBuffer.append(buffer, 0, rNum);
			}
			return baBuffer.toByteArray();
		} finally {
			if(is != null) is.close();
			if(httpCon != null) {
				// Runs even when the request failed, as long as a connection object was created,
				// so the next Referer is this URL either way.
				referer = url;
				httpCon.disconnect();
			}
		}
	}
	
	/**
	 * Unlike requestData, this sends no Referer or Accept header and does not update referer. A
	 * file that cannot be opened throws FileNotFoundException, which is an IOException.
	 */
	static byte[] uploadData(String url, String imgPath, int timeOutCount) throws MalformedURLException, IOException, ServerRefusedException {
		HttpURLConnection httpCon = null;
		InputStream is = null; 
		BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
        	CookieHandler.setDefault(cookieManager);

			URL theUrl = new URL(url);
			httpCon = (HttpURLConnection) theUrl.openConnection();
			httpCon.setReadTimeout(timeOutCount);
			httpCon.setConnectTimeout(timeOutCount);
			httpCon.setUseCaches(false);
			httpCon.setInstanceFollowRedirects(true);
			httpCon.setRequestProperty("User-Agent", USER_AGENT);
			httpCon.setRequestProperty("Content-Type", CONTENT_TYPE_UPLOAD);

			httpCon.setDoOutput(true);
			httpCon.setDoInput(true);
			httpCon.setRequestMethod("POST");
			httpCon.connect();
			byte[] inBuff = new byte[BUFF_LENGTH];
            bis = new BufferedInputStream(new FileInputStream(imgPath));
            bos = new BufferedOutputStream(httpCon.getOutputStream());

            // The body is written in order: the part header, the raw file bytes, then the closing
            // delimiter.
            writeContentDispositionHead(bos, imgPath);
            for (int readNum; -1 != (readNum = bis.read(inBuff));) {
                bos.write(inBuff, 0, readNum);
            }
            writeContentDispositionTail(bos);
            
            // Flushing before getResponseCode ensures every buffered byte of the body reaches the
            // connection before the response is awaited.
            bos.flush();
			if(httpCon.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new ServerRefusedException();
			}
			
			is = httpCon.getInputStream();
			byte buffer[] = new byte[BUFF_LENGTH];
			ByteArrayBuffer baBuffer = new ByteArrayBuffer(0);

			for(int rNum; (rNum = is.read(buffer)) != -1;) {
				baBuffer.append(buffer, 0, rNum);
			}
			return baBuffer.toByteArray();
		} finally {
			if(is != null) is.close();
			if(bos != null) bos.close();
			if(bis != null) bis.close();
			if(httpCon != null) {
				httpCon.disconnect();
			}
		}
	}
	
	/**
	 * Writes the delimiter line, the Content-Disposition line carrying the file name, the
	 * Content-Type line, and the blank line that ends the part headers.
	 */
	private static void writeContentDispositionHead(BufferedOutputStream bos, String filePath) throws IOException {
        String fileName = "error";
        try {
        	// The last path segment becomes the file name, so "/sdcard/pic/a.jpg" yields "a.jpg".
        	// A path of just the separator splits to an empty array, the index throws, and the
        	// name stays "error".
        	String[] names = filePath.split(File.separator);
            fileName = names[names.length-1];
        } catch(Exception e) {
        	
        }
		bos.write(("--" + BOUNDARY_UPLOAD).getBytes());
		bos.write(ENTER_UPLOAD.getBytes());
		bos.write(CONTENT_DISPOSITION_UPLOAD.getBytes());
		bos.write(("filename=\"" + fileName + "\"").getBytes());
		bos.write(ENTER_UPLOAD.getBytes());
		bos.write(STREAM_TYPE_UPLOAD.getBytes());
		bos.write(ENTER_UPLOAD.getBytes());
		bos.write(ENTER_UPLOAD.getBytes());
	}
	
	/**
	 * Ends the file bytes with CRLF and then the closing delimiter ("--", the boundary, "--").
	 */
	private static void writeContentDispositionTail(BufferedOutputStream bos) throws IOException {
		bos.write(ENTER_UPLOAD.getBytes());
		bos.write(("--" + BOUNDARY_UPLOAD + "--").getBytes());
	}
}
