/*
 * Keeps the editable label list for the AI book-list screen. The constructor seeds one entry
 * flagged with setExtLabel(true) and a fixed name. addLabel and removeLabel change the same list
 * that getLabels hands out, and each change asks the view to redraw its keywords.
 */
package bookstore5;

import com.selmero.reader.bookstore.bookList.NewAiBookListFragment;
import com.selmero.reader.bookstore.model.BookListLabelInfo;
import com.selmero.reader.mvp.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class AiBookListLabelPresenter extends FragmentPresenter<NewAiBookListFragment> {

    private List<BookListLabelInfo> labels = new ArrayList<>();

    public AiBookListLabelPresenter(NewAiBookListFragment view) {
        super(view);
        BookListLabelInfo info = new BookListLabelInfo();
        info.setExtLabel(true);
        info.setName("新增标签");
        labels.add(info);
    }

    public void addLabel(String name) {
        BookListLabelInfo info = new BookListLabelInfo();
        info.setName(name);
        // Inserting at index 0 keeps the flagged entry last. After addLabel("A") and then
        // addLabel("B"), the list is B, A, flagged entry.
        labels.add(0, info);
        getView().refreshKeywords();
    }

    public void removeLabel(BookListLabelInfo labelInfo) {
        // List.remove(Object) leaves the list unchanged when no element matches, but the view is
        // still refreshed.
        labels.remove(labelInfo);
        getView().refreshKeywords();
    }

    public List<BookListLabelInfo> getLabels() {
        return labels;
    }
}
