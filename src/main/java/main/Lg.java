/*
 * Drives the load run: each request gets its own thread, with random exponential gaps between
 * starts, first unreported warm-up requests, then measured ones sharing one Reporter.
 */
package main;

public class Lg {
	public static long sleep(int lambda) {
		// Exponential gap in milliseconds with mean 1000/lambda, so lambda 20 gives about 50 ms.
		return (long)(-1000d/lambda*Math.log(Math.random()));
	}
	
	public static void load(String url, int lambda, int slaInSec, int warmup, int load) {
		// warm-up
		for(int i=0; i<warmup*lambda*60; i++) {
			Req req = new Req(url, slaInSec, null);
			req.start();
			try {
				Thread.sleep(sleep(lambda));
			} catch(InterruptedException e) {
			}
		}
		// measurement
		Reporter r = new Reporter(slaInSec, load*lambda*60);
		for(int i=0; i<load*lambda*60; i++) {
			Req req = new Req(url, slaInSec, r);
			req.start();
			try {
				Thread.sleep(sleep(lambda));
			} catch(InterruptedException e) {
			}
		}
	}
}
