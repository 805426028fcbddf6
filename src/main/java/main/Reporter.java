/*
 * Tallies measured responses as within or beyond the SLA and prints the bad fraction once all are
 * counted.
 */
package main;

public class Reporter {
	private long sla;
	private final int reqCount;
	private int good, bad;
	
	public Reporter(int slaInSec, int reqCount) {
		this.sla = slaInSec;
		this.reqCount = reqCount;
	}
	
	public synchronized void report(long reqSentTime, int responseLength) {
		// Truncates to whole seconds, so with an SLA of 1 any reply under 1000 ms counts as good.
		int sec = (int)((System.currentTimeMillis()-reqSentTime)/1000);
		if(sec < sla) {
			good++;
		} else {
			bad++;
		}
		report();
	}
	public synchronized void reportTimeout() {
		bad++;
		report();
	}
	private void report() {
		if((bad+good)<reqCount) {
			return;
		}
		System.out.println(bad / (double)reqCount);
	}
}
