/*
 * Checks that RingAppLayout picks the latest version by version order rather than string order,
 * and resolves that version's framework and cli folders.
 */
package com.e1c.ring.cli.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RingAppLayoutTest
{
	@Test
	void latestVersionIsGreatestVersionNotGreatestString(@TempDir Path ring) throws Exception
	{
		Files.createDirectories(ring.resolve("1.9.0"));
		// As strings, 1.9.0 sorts after 1.10.0, so a plain string comparison would pick 1.9.0.
		Files.createDirectories(ring.resolve("1.10.0"));

		var layout = new RingAppLayout(ring);

		assertEquals(ring.resolve("1.10.0/framework"), layout.getLatestFrameworkLocation());
		assertEquals(ring.resolve("1.10.0/cli"), layout.getLatestCliLocation());
	}
}
