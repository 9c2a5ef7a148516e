/*
 * Stand-in of the application: it only tells what it was started with.
 */
package com.e1c.ring.cli.app;

import java.nio.file.Path;

public final class RingApp
{
	public static void run(Path ringLocation, String[] args)
	{
		System.out.println("RingApp " + String.join(" ", args) + " in " + ringLocation);
	}
}
