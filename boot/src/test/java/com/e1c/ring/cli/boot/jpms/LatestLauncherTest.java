/*
 * Checks that LatestLauncher runs the newest version under a temporary ring folder with the given
 * arguments, and rejects a version whose framework lacks Guice jars. Each test builds version
 * folders with install, linking jars from the folder named by the stubs.version.location property.
 */
package com.e1c.ring.cli.boot.jpms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LatestLauncherTest
{
	private static final Path STUBS = Path.of(System.getProperty("stubs.version.location"));

	@TempDir
	Path ring;

	@Test
	void mainStartsLatestVersionWithArguments() throws Exception
	{
		install("1.9.0", false);
		// Version order makes 1.10.0 the newest. Only it has Guice, so the expected output depends
		// on it being chosen.
		install("1.10.0", true);
		System.setProperty("ring.location", this.ring.toString());
		var out = new ByteArrayOutputStream();
		var stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try
		{
			LatestLauncher.main(new String[] { "hello", "world" });
		}
		finally
		{
			// Restored in finally so a failing main still leaves System.out intact for later
			// tests.
			System.setOut(stdout);
		}
		assertEquals("RingApp hello world in " + this.ring + System.lineSeparator(), out.toString());
	}

	@Test
	void versionWithoutGuiceFails() throws Exception
	{
		install("1.0.0", false);
		var e = assertThrows(IllegalStateException.class, () -> LatestLauncher.run(this.ring, new String[0]));
		assertEquals("Cannot find module com.google.guice", e.getMessage());
	}

	/**
	 * Installs the stand-in's cli as the given version, with its framework with or without Guice.
	 */
	private void install(String version, boolean withGuice) throws Exception
	{
		var location = Files.createDirectories(this.ring.resolve(version));
		Files.createSymbolicLink(location.resolve("cli"), STUBS.resolve("cli"));
		var framework = Files.createDirectories(location.resolve("framework"));
		try (var jars = Files.list(STUBS.resolve("framework")))
		{
			// A Stream is not Iterable, so its iterator method reference serves as one. Jars named
			// guice* are skipped unless withGuice is set.
			for (var jar : (Iterable<Path>) jars
				.filter(jar -> withGuice || !jar.getFileName().toString().startsWith("guice"))::iterator)
			{
				Files.createSymbolicLink(framework.resolve(jar.getFileName()), jar);
			}
		}
	}
}
