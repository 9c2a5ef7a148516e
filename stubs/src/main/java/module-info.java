/**
 * Stand-in of the application's cli module.
 */
module com.e1c.ring.cli
{
	exports com.e1c.ring.cli.app;
}
