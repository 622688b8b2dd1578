/*
 * Blocking HTTP GET and POST helpers return the whole response body as one string, and thread
 * variants run them in the background. sendThreadGet and sendThreadPost each start a new thread
 * running HttpThread. HttpThread calls the matching helper and posts the body to the static
 * handler given to setHandler. The body arrives as Message.obj, with what set to
 * GET_RESPONSE_HANDER or POST_RESPONSE_HANDER. A result that finishes while no handler is set is
 * dropped.
 */
package com.dravonia.game;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class Http {
    
    	private static final String TAG="Http";
    
    	/**
    	 * Modes for HttpThread; a mode that is neither value makes run do nothing.
    	 */
    	public static final int GET_MODE = 1;
    	public static final int POST_MODE = 2;

    	/**
    	 * Message.what codes that tell the handler which helper produced the string in
    	 * Message.obj.
    	 */
    	public static final int GET_RESPONSE_HANDER = 0x30;
    	public static final int POST_RESPONSE_HANDER = 0x60;
    	
        public static String sendGet(String url, String param) {
            
            String result = "";
            BufferedReader in = null;
            try {
                // param is appended as is, so it must already be an encoded query string such as
                // a=1&b=2.
                url = url+"?"+ param;
                URL realUrl = new URL(url);
                URLConnection connection = realUrl.openConnection();
                //访问请求
                connection.setRequestProperty("accept", "*/*");
                connection.setRequestProperty("connection", "Keep-Alive");
                connection.setRequestProperty("user-agent",
                        "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                // 建立连接  
                connection.connect();
                // 获取所有响应头字段
                Map<String, List<String>> map = connection.getHeaderFields();
                // 遍历所有的响应头字段
                for (String key : map.keySet()) {
                    System.out.println(key + "--->" + map.get(key));
                }
                // 定义BufferedReader输入流来读取URL的响应
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = in.readLine()) != null) {
                    // readLine drops line terminators, so a body "a\nb" comes back as "ab"; on an
                    // exception the lines read so far, possibly none, are returned.
                    result += line;
                }
            } catch (Exception e) {
                System.out.println("发送GET请求出现异常！" + e);
                e.printStackTrace();
            }
            //使用finally块来关闭输入流
            finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return result;
        	
        	
        } 
    
        public static String sendPost(String url, String param) {
            PrintWriter out = null;
            BufferedReader in = null;
            String result = "";

            try {
                URL realUrl = new URL(url);
                URLConnection connection = realUrl.openConnection();
                // 设置通用的请求属性
                connection.setRequestProperty("accept", "*/*");
                connection.setRequestProperty("connection", "Keep-Alive");
                connection.setRequestProperty("user-agent",
                        "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                // 发送POST请求必须设置如下两行
                connection.setDoOutput(true);
                connection.setDoInput(true);

                // The body is opened and written before getInputStream, because reading the
                // response sends the request and no body can be added afterwards;
                // setDoOutput(true) above is what makes an HTTP request a POST.
                out = new PrintWriter(connection.getOutputStream());
                // 发送请求参数
                out.print(param);
                // flush输出流的缓冲
                out.flush();
                // 定义BufferedReader输入流来读取URL的响应
                in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = in.readLine()) != null) {
                    result += line;
                }
            } catch (Exception e) {
                System.out.println("发送 POST 请求出现异常！" + e);
                e.printStackTrace();
            }
            //使用finally块来关闭输出流、输入流
            finally {
                try {
                    // out is closed first; an IOException from in.close is only printed, and the
                    // collected result is still returned.
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            return result;
        }
        
        
    public static void sendThreadGet(String url,String param)
    {
    	// Returns at once and starts one new thread per call; the caller gets the body only
    	// through the handler.
    	new Thread(new HttpThread(url,param,GET_MODE)).start();
    }
    
    public static void sendThreadPost(String url,String param)
    {
    	new Thread(new HttpThread(url,param,POST_MODE)).start();
    }
    
    
    public static class HttpThread implements Runnable{
    	
    	String url =null;
    	String data =null;
    	int mode=GET_MODE;

    	HttpThread(String url, String data, int mode)
    	{
    		this.url=url;
    		this.data=data;
    		this.mode=mode;
    	}	
    	
    	@Override
    	public void run() {
    		if(mode==GET_MODE)
    		{
        		String value =sendGet(url,data);
        		// mHandler is read when the request ends, so a handler set after the call but
        		// before completion still gets the result; with none set, the body is discarded.
        		if(mHandler!=null)
        		{
            		// sendToTarget queues the message on the handler's thread, so the body is
            		// handled there rather than on this worker.
            		mHandler.obtainMessage(GET_RESPONSE_HANDER,value).sendToTarget();
        		}
    		}
    		else if(mode==POST_MODE)
    		{
        		String value =sendPost(url,data);
        		if(mHandler!=null)
        		{
            		mHandler.obtainMessage(POST_RESPONSE_HANDER,value).sendToTarget();
        		}
    		}
    	}
    }
    
    /**
     * Shared by every HttpThread; each setHandler call replaces it for all requests still running.
     */
    private static Handler mHandler = null;
    
    public static void setHandler(Handler handler)
    {
    	mHandler = handler;
    }

}
