/*
 * Reads flag-value options with defaults and starts the load run against the URL given last.
 */
package main;

import java.util.HashMap;

public class Main {
	public static void main(String[] args) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Pairs every argument with the one after it, so each flag's value must follow it
		// directly.
		for(int i=0; i<args.length-1; i++) {
			map.put(args[i], args[i+1]);
		}
		int lambda = map.containsKey("-lambda") ? Integer.valueOf(map.get("-lambda")) : 20;
		int slaInSec = map.containsKey("-sla") ? Integer.valueOf(map.get("-sla")) : 1;
		int warmup = map.containsKey("-warmup") ? Integer.valueOf(map.get("-warmup")) : 1;
		int load = map.containsKey("-load") ? Integer.valueOf(map.get("-load")) : 2;
		String url = args[args.length-1];
		Lg.load(url, lambda, slaInSec, warmup, load);
	}
}
