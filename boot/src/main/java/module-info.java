/**
 * Boot module that reads the layout module and exports the launcher package.
 */
module com.e1c.ring.cli.boot.jpms
{
	// Supplies RingAppLayout and RingClassLoaderFactory, which LatestLauncher uses to build its
	// module layers.
	requires com.e1c.ring.cli.layout;
	exports com.e1c.ring.cli.boot.jpms;
}
