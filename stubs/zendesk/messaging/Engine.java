// Stand-in for the Zendesk Messaging SDK: a conversation engine behind the messaging screen.
package zendesk.messaging;

public interface Engine
{
}
