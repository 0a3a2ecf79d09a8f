package unnamed

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.briletia.fzuhelper.course.databinding.LayoutCourseDetailBinding
import com.briletia.fzuhelper.course.ui.course.CourseViewModel
import com.briletia.fzuhelper.course.ui.course.NewAddCourseActivity
import com.briletia.fzuhelper.model.db.bean.CourseBean

/** The detail of a tapped course block, with delete and edit. */
class CourseDetailDialog(private val fragment: Fragment, private val viewModel: CourseViewModel) {

    fun show(course: CourseBean) {
        // The parent is null because the dialog supplies the container.
        val binding = LayoutCourseDetailBinding.inflate(fragment.layoutInflater, null, false)
        binding.course = course
        // The binding is applied now, so the view is filled before the dialog measures it.
        binding.executePendingBindings()
        val dialog = AlertDialog.Builder(fragment.requireContext()).setView(binding.root).create()
        binding.courseDetailDelete.setOnClickListener {
            // Deletion is handed to the view model, and the dialog closes without waiting for it.
            viewModel.onDelete(course)
            dialog.dismiss()
        }
        binding.courseDetailEdit.setOnClickListener {
            // The dialog closes before the editor starts, so it is not left open behind it.
            dialog.dismiss()
            fragment.startActivity(
                Intent(fragment.requireContext(), NewAddCourseActivity::class.java)
                    .putExtra(NewAddCourseActivity.EXTRA_COURSE_ID, course.courseId)
            )
        }
        dialog.show()
    }
}
