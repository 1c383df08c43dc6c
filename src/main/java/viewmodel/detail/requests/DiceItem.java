package viewmodel.detail.requests;

/**
 * Chat item of a dice game message: type 4 is a dice roll, type 5 a finger guess. diceNum is the
 * face (or hand) to land on; animationFinished is set once the animation has shown it, so a
 * rebound row does not roll again.
 */
public class DiceItem extends CommentItem {

    public int diceNum;

    public boolean animationFinished = false;
}
