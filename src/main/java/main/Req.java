package main;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Req extends Thread {
	private String url;
	private int slaInSec;
	private Reporter r;
	
	public Req(String url, int slaInSec, Reporter r) {
		this.url = url;
		this.slaInSec = slaInSec;
		this.r = r;
	}
	
	@Override
	public void run() {
		try {
			URL u = new URL(url);
			long t1 = System.currentTimeMillis();
			URLConnection con = u.openConnection();
			// This limits only the connect phase. Reading the response has no timeout.
			con.setConnectTimeout(slaInSec*1000);
			int len = con.getContentLength();
			InputStream in = con.getInputStream();
			byte[] bs = new byte[1024];
			int tmp = len;
			// Reads until the declared content length is consumed. An unknown length (-1) skips
			// reading.
			while(tmp>0) {
				tmp -= in.read(bs);
			}
			in.close();
			// Warm-up requests have no reporter and go uncounted.
			if(r==null) return;
			r.report(t1, len);
		} catch(IOException e) {
			// Any IOException counts as bad.
			if(r!=null) r.reportTimeout();
		}
	}
}
