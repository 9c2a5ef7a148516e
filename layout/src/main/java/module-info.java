/**
 * Layout of the ring location, shared by the boot modules.
 */
module com.e1c.ring.cli.layout
{
	exports com.e1c.ring.cli.layout;
}
