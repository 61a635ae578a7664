// Stand-in for the Zendesk core SDK: who the support user is.
package zendesk.core;

public interface Identity
{
}
