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
			// Connecting and each read of the response may take up to the SLA.
			con.setConnectTimeout(slaInSec*1000);
			con.setReadTimeout(slaInSec*1000);
			int len = con.getContentLength();
			InputStream in = con.getInputStream();
			try {
				byte[] bs = new byte[1024];
				int remaining = len;
				// Reads until the declared content length is consumed; a body that ends early
				// counts as bad. An unknown length (-1) skips reading.
				while(remaining>0) {
					int n = in.read(bs);
					if(n<0) throw new IOException("Response ended before its content length");
					remaining -= n;
				}
			} finally {
				in.close();
			}
			// Warm-up requests have no reporter and go uncounted.
			if(r==null) return;
			r.report(t1, len);
		} catch(IOException e) {
			// Any IOException counts as bad.
			if(r!=null) r.reportTimeout();
		}
	}
}
