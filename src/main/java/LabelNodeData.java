/**
 * Tree node data that shows a fixed text string as its label.
 */
class LabelNodeData extends SPBasicTreeNodeData
{
  private String name;
  LabelNodeData(String processed)
  {
    name=processed;
  }
  public String toString()
  {
    return(name);
  }
}
